/*
 * Shows one dialog where the user types an amount in yuan, converts it to fen and returns it
 * through PayHelper.ChargeCashCallBack. showDialog and cancelDialog manage the static alertDialog
 * as PayDialog does, closing any dialog on screen before a new one is built and shown. A text
 * watcher enables the Go button while the input holds text, and isShowing lets callers check the
 * shared dialog.
 */
package com.miterix.sunbar.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.business.PayHelper;

import java.math.BigDecimal;

public class WalletDialog {

    private static final String TAG = "WalletDialog";

    /**
     * Holds the latest dialog for showDialog, cancelDialog, isShowing and the close icon.
     */
    public static AlertDialog alertDialog;

    /**
     * The context must be an Activity for the isFinishing cast. For a finishing Activity the
     * dialog is created but not shown, and dismiss or show errors are only logged.
     */
    public static void showDialog(Context context, int titleId, int btnTxtId, int warnId, PayHelper.ChargeCashCallBack callBack) {
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
                LogUtils.e(TAG, "showDialog: dismiss error", e);
            }
        }
        alertDialog = createDialog(context, titleId, btnTxtId, warnId, callBack);
        if (!((Activity)context).isFinishing()) {
            try {
                alertDialog.show();
            } catch (Exception e) {
                LogUtils.e(TAG, "showDialog: show error", e);
            }
        }
    }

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
     * Resolves title, button label and warning from string resources before building the view.
     */
    private static AlertDialog createDialog(final Context context, int titleId, int btnTxtId, int warnId, final PayHelper.ChargeCashCallBack callBack) {
        return createDialog(context, context.getString(titleId), context.getString(btnTxtId), context.getString(warnId), callBack);
    }

    private static AlertDialog createDialog(final Context context, String title, String btnTxt, String warn, final PayHelper.ChargeCashCallBack callBack) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wallet, null);
        TextView txtTitle = view.findViewById(R.id.txt_title);
        ImageView imgClose = view.findViewById(R.id.img_close);
        final EditText txtMoney = view.findViewById(R.id.edit_money);

        final Button btnGo = view.findViewById(R.id.btn_go);
        TextView txtWarn = view.findViewById(R.id.txt_warn);
        txtTitle.setText(title);
        btnGo.setText(btnTxt);
        txtWarn.setText(warn);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });

        txtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character, spaces included, enables the button. Until the first edit, the
                // enabled state is whatever the layout sets.
                if (s.length() > 0) {
                    btnGo.setEnabled(true);
                } else {
                    btnGo.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amountText = txtMoney.getText().toString();
                if (!amountText.equals("")) {
                    // For example, "12.5" becomes 1250 fen. intValue drops any fraction below a
                    // fen, so "0.005" gives 0, and values past the int range wrap instead of
                    // throwing.
                    try {
                        // 元转为分
                        int amount = new BigDecimal(amountText).movePointRight(2).intValue();
                        // Closed only once the text reads as an amount, so a wrong one can be
                        // corrected. The amount goes back with pay method PAY_WAY_WX, as PayDialog
                        // uses for WeChat.
                        cancelDialog();
                        callBack.backAmout(amount, PayHelper.PAY_WAY_WX);
                    } catch (Exception e) {

                    }
                }
            }
        });

        return new AlertDialog.Builder(context)
                .setView(view)
                .create();
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 10 dip gives 27.5 plus 0.5, which casts down
     * to 28.
     */
    private static int dip2px(Context context, int dip){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dip*scale+0.5f);
    }

    /**
     * True only while a dialog is tracked and currently visible.
     */
    public static boolean isShowing() {
        return (alertDialog != null && alertDialog.isShowing());
    }
}
