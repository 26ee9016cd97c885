/*
 * Shows the signed-in user's wallet balance and lets them top up or withdraw. On creation the
 * screen binds its views, makes the toolbar's right text open the wallet transaction list, and
 * fetches the balance. Each button opens an amount dialog whose callback runs charge, which starts
 * a payment through PayHelper, or cash, which sends a withdrawal request through UacAPIRequest. A
 * payment result comes back through onActivityResult. A successful payment or a successful
 * withdrawal both refresh the balance with requestMyAccount.
 */
package com.miterix.sunbar.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pingplusplus.android.Pingpp;
import com.miterix.androidhelper.bean.pay.Account;
import com.miterix.androidhelper.bean.pay.Cash;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.uac.retrofit.UacAPIRequest;
import com.miterix.androidhelper.ui.activity.WebviewActivity;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.business.PayHelper;
import com.miterix.sunbar.utils.SpManager;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.view.SunbarToolbar;
import com.miterix.sunbar.widget.WalletDialog;
import com.miterix.sunbar.widget.wallet.DialogUtils;

import retrofit2.Call;
import retrofit2.Response;

public class MyWalletActivity extends BaseSunbarActivity {
    private static final String TAG = MyWalletActivity.class.getSimpleName();
    @Bind(R.id.toolbar)
    SunbarToolbar toolbar;
    @Bind(R.id.img_wallet)
    ImageView imgWallet;
    @Bind(R.id.txt_wallet)
    TextView txtWallet;
    @Bind(R.id.txt_my_money)
    TextView txtMyMoney;
    @Bind(R.id.btn_charge)
    Button btnCharge;
    @Bind(R.id.txt_question)
    TextView txtQuestion;
    @Bind(R.id.btn_cash)
    Button btnCash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        // Binding must follow setContentView so the views exist, and must come before the toolbar
        // call, since toolbar is null until bound.
        ButterKnife.bind(this);
        toolbar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletDetailActivity.start(getContext(), WalletDetailActivity.MODE_WALLET_DETAIL);
            }
        });
        requestMyAccount();
    }

    /**
     * The payment channel is always the fixed string "wx", whatever the dialog reports as payWay.
     * The result is handled in onActivityResult under the Pingpp payment request code.
     */
    public void charge(int amout){
        PayHelper.pay(this, PayHelper.getPayRequest(amout, "wx"));
    }
    public void cash(int amount){
        // A withdrawal needs a stored recipient id. If it is null or empty, only a toast asking
        // the user to bind is shown and no request is sent.
        if(! TextUtils.isEmpty(SpManager.getWXUserId())){
            DialogLoading.showDialog(getContext());
            final Cash cash = new Cash();
            cash.setAmount(amount);
            cash.setRecipient(SpManager.getWXUserId());
            UacAPIRequest.cash(cash, new RetrofitCallback(true, true) {
                @Override
                public void onStandardSucceed(Call call, ResponseDto body) {
                    super.onStandardSucceed(call, body);
                    // The balance is read again and the success dialog appears only when the response
                    // code counts as success. No other code gets handling here.
                    if(ResponseDto.isCodeSucceed(body.getCode())){
                        requestMyAccount();
                        DialogUtils.showToastDialog(getContext(), R.mipmap.ic_charge_success, R.string.wallet_cash_success, 3000);
                    }

                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // Transport failures show the failure dialog for 3000; this override does not
                    // pass the failure to the base handler.
                    DialogUtils.showToastDialog(getContext(), R.mipmap.ic_home_fail, R.string.wallet_cash_fail, 3000);
                }
            });
        }else {
            UtilsSunbar.toastShow(R.string.warn_bind_wx);
        }
    }

    /**
     * Shows the loading dialog, fetches the account, and on success writes the formatted amount
     * into txtMyMoney. It runs on creation, after a successful withdrawal and after a successful
     * payment.
     */
    public void requestMyAccount()
    {
        DialogLoading.showDialog(getContext());
        UacAPIRequest.getAccount(new RetrofitCallback(true) {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                // The payload is cast to Account. A null payload leaves the balance text as it
                // was.
                Account account = (Account) body.getPayload();
                if(null != account ){
                    txtMyMoney.setText(UtilsSunbar.getMoneyString(account.getAmount()));
                }
            }

            // These three overrides only delegate to super, so behaviour equals the base
            // callback's.
            @Override
            public void onResponse(Call call, Response response) {
                super.onResponse(call, response);
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto body) {
                super.onStandardFailed(call, body);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }

        });
    }

    /**
     * One handler serves the three clickable views and dispatches on id. The ids match the
     * listeners wired in the ViewBinder.
     */
    @OnClick({R.id.btn_charge, R.id.txt_question, R.id.btn_cash})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_charge:
                // The dialog takes string resources for its hint, title and maximum notice. The
                // amount it returns goes to charge, and its payWay argument is ignored.
                WalletDialog.showDialog(getContext(), R.string.wallet_warn_input_charge_money, R.string.wallet_charge_wx, R.string.wallet_max_charge_wx, new PayHelper.ChargeCashCallBack() {
                    @Override
                    public void backAmout(int amount, int payWay) {
                        charge(amount);
                    }
                });
                break;
            case R.id.txt_question:
                // Opens the help page in a WebView titled with the wallet question string.
                WebviewActivity.start(getContext(), getString(R.string.wallet_question), "http://app.example/h5/app/question.html");
                break;
            case R.id.btn_cash:
                // The same dialog, with withdrawal texts, forwards the entered amount to cash.
                WalletDialog.showDialog(getContext(), R.string.wallet_warn_input_cash_money, R.string.wallet_cash_to_wx,R.string.wallet_max_cash_wx , new PayHelper.ChargeCashCallBack() {
                    @Override
                    public void backAmout(int amount, int payWay) {
                        cash(amount);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only payment results are handled, and only with RESULT_OK, where the extras are read
        // without a null check on data.
        if(requestCode == Pingpp.REQUEST_CODE_PAYMENT){
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                // "success" refreshes the balance, "fail" and "invalid" show the same failure
                // dialog, and "cancel" or any other value does nothing. TextUtils.equals also
                // tolerates a null result.
                if(TextUtils.equals("success",result)){
                    requestMyAccount();
                }else if(TextUtils.equals("cancel",result)){
                    //取消支付
                }else if(TextUtils.equals("fail",result)){
                    DialogUtils.showToastDialog(this, R.mipmap.ic_home_fail, R.string.pay_fail, 3000);
                }else if(TextUtils.equals("invalid",result)){
                    DialogUtils.showToastDialog(this, R.mipmap.ic_home_fail, R.string.pay_fail, 3000);
                }
            }
        }
    }

    /**
     * Starts the wallet screen with no extras.
     */
    public static void start(Context context){
        Intent starter = new Intent(context, MyWalletActivity.class);
        context.startActivity(starter);
    }
}
