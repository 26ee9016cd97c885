/*
 * Shows one pay dialog that offers a random amount. The user can refresh that amount or switch
 * between WeChat and wallet payment, and the chosen amount and method go back through
 * PayHelper.ChargeCashCallBack. showDialog builds a fresh dialog through the two createDialog
 * overloads and stores it in the static alertDialog, closing any dialog still on screen first. The
 * static randomMoney and payWay are shared state: createDialog resets them, the refresh link and
 * the pay-way sheet change them, and the Go button reads them when it reports back.
 */
package com.miterix.sunbar.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterix.androidhelper.callback.ComOpObjectCallback;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.business.PayHelper;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.widget.wallet.PayWaySheet;

public class PayDialog {
    /**
     * Holds the latest dialog; showDialog replaces it, and cancelDialog and the close icon act on
     * it.
     */
    public static AlertDialog alertDialog;

    private static final String TAG = "PayDialog";

    private static int randomMoney;//生成的随机钱
    private static int payWay; //用户选择的支付方式：2 微信，1 钱包

    /**
     * The context must be an Activity, because it is cast for the isFinishing check. For a
     * finishing Activity the dialog is still created but not shown, and errors from dismiss or
     * show are only logged.
     */
    public static void showDialog(Context context, String picUrl, int btnTxtId, int amountTotal, PayHelper.ChargeCashCallBack callBack) {
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
                LogUtils.e(TAG, "showDialog: dismiss error", e);
            }
        }
        alertDialog = createDialog(context, picUrl, btnTxtId, amountTotal, callBack);
        if (!((Activity)context).isFinishing()) {
            try {
                alertDialog.show();
            } catch (Exception e) {
                LogUtils.e(TAG, "showDialog: show error", e);
            }
        }
    }

    /**
     * Does nothing when no dialog is tracked or it is no longer showing; errors from cancel are
     * only logged.
     */
    public static void cancelDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.cancel();
            } catch (Exception e) {
                LogUtils.e(TAG, "cancelDialog: dismiss error", e);
            }
        }
    }

    /**
     * Resolves the button label from its string resource and delegates to the String overload.
     */
    private static AlertDialog createDialog(final Context context, String picUrl, int btnTxtId, final int curAmount, final PayHelper.ChargeCashCallBack callBack) {
        return createDialog(context, picUrl, context.getString(btnTxtId), curAmount, callBack);
    }

    private static AlertDialog createDialog(final Context context, String picUrl, String btnTxt, final int curAmount, final PayHelper.ChargeCashCallBack callBack) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay, null);

        ImageView imgUser = view.findViewById(R.id.img_user);
        ImageView imgClose = view.findViewById(R.id.img_close);
        final TextView txtMoney = view.findViewById(R.id.txt_money);
        TextView txtRefresh = view.findViewById(R.id.txt_refresh);

        Button btnGo = view.findViewById(R.id.btn_go);
        final TextView txtWarn = view.findViewById(R.id.txt_warn);
        //强制蒋整个随机至控制在0-1000间
        randomMoney = UtilsSunbar.random(1000);
        txtMoney.setText(UtilsSunbar.getMoneyStringWithPre(randomMoney));
        btnGo.setText(btnTxt);
        //小于则走微信支付
        if (curAmount < 1000) {
            txtWarn.setText(context.getString(R.string.pay_wx));
            payWay = PayHelper.PAY_WAY_WX;
        } else {
            txtWarn.setText(context.getString(R.string.pay_wallet));
            payWay = PayHelper.PAY_WAY_WALLET;
        }
        // Without LinkMovementMethod the ClickableSpan appended below would not receive taps.
        txtWarn.setMovementMethod(LinkMovementMethod.getInstance());

        //支付方式
        final SpannableString spanTxt = new SpannableString(context.getString(R.string.pay_change));
        // setText in the sheet result drops the link text, so the span is appended again after a
        // successful choice. payWay changes only for the two known types.
        ClickableSpan clickTxt = new SpanClick(context, curAmount, randomMoney, new ComOpObjectCallback<PayWaySheet.PayWayBean>() {
            @Override
            public void onFinish(boolean isSucceed, PayWaySheet.PayWayBean object) {
                LogUtils.d(TAG, "onFinish: " + isSucceed);
                LogUtils.d(TAG, "onFinish: " + object);
                if (isSucceed && object != null) {
                    if (PayWaySheet.PAY_WAY_WECHAT == object.getType()) {
                        txtWarn.setText(context.getString(R.string.pay_wx));
                        payWay = PayHelper.PAY_WAY_WX;
                    } else if (PayWaySheet.PAY_WAY_WALLET == object.getType()) {
                        txtWarn.setText(context.getString(R.string.pay_wallet));
                        payWay = PayHelper.PAY_WAY_WALLET;
                    }
                    txtWarn.append(spanTxt);
                }
            }
        });
        // The span covers the whole link text, and the same SpannableString instance is reused for
        // each append.
        spanTxt.setSpan(clickTxt, 0, spanTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        txtWarn.append(spanTxt);

        ImgLoader.displayImg(context, picUrl, imgUser);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });

        //点击去啊，返回金额
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes on only if the shown money text still has characters once the currency
                // string is removed.
                if (!txtMoney.getText().toString().replace(context.getString(R.string.wallet_rmb), "").equals("")) {
                    // The dialog closes before the callback runs. The callback gets the current
                    // static randomMoney and payWay, which include any refresh or pay-way change
                    // made in this dialog.
                    cancelDialog();
                    try {
                        callBack.backAmout(randomMoney,payWay);
                    } catch (Exception e) {

                    }
                }
            }
        });

        //点击刷新重新生成随机钱，最后还是返回控制在0-1000之间
        txtRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites the shared randomMoney, so a later Go tap or pay-way sheet sees the
                // refreshed value.
                randomMoney = UtilsSunbar.random(1000);
                txtMoney.setText(UtilsSunbar.getMoneyStringWithPre(randomMoney));
            }
        });

        return new AlertDialog.Builder(context)
                .setView(view)
                .create();
    }


    /**
     * Link span that opens the PayWaySheet and passes the sheet's choice to the given callback.
     */
    static class SpanClick extends ClickableSpan {
        private Context mContext;
        private int remainingInt; //钜子剩余金额
        private int needAmountInt; //启动的金额，用以判断是否满足使用随机金额，当满足的时候，该值表示随机金额

        private ComOpObjectCallback<PayWaySheet.PayWayBean> callback;

        public SpanClick(Context context, int remainingInt, int needAmountInt, ComOpObjectCallback<PayWaySheet.PayWayBean> callback) {
            this.mContext = context;
            this.remainingInt = remainingInt;
            this.needAmountInt = needAmountInt;
            this.callback = callback;
        }

        @Override
        public void onClick(View widget) {
            // Reads the outer static randomMoney at click time, so an amount refreshed after the
            // dialog was built reaches the sheet.
            PayWaySheet.showPayWay(mContext, remainingInt, randomMoney, callback);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(R.color.wallet_change));
        }
    }

}
