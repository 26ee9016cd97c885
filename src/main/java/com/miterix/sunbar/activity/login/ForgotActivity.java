/*
 * Resets a forgotten password with two server calls chained in order. findPassword1 sends the
 * phone number and captcha and gets back a token, and findPassword2 sends that token with the
 * phone number and the new password from the widget. A loading dialog is shown before the first
 * call. After the reset the screen returns RESULT_OK with the phone number under "KeyPhoneNumber",
 * so the caller can prefill it.
 */
package com.miterix.sunbar.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.uac.UacCallback;
import com.miterix.androidhelper.uac.UacDataInstance;
import com.miterix.androidhelper.uac.bean.FindPwdToken;
import com.miterix.androidhelper.uac.retrofit.UacAPIRequest;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.widget.AccountInputWidget;

import retrofit2.Call;

public class ForgotActivity extends BaseSunbarActivity implements View.OnClickListener {
    private static final String TAG = "ForgotActivity";
    private AccountInputWidget mAccountInputWidget;
    private Button mConfirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        initView();
    }
    private void initView() {
        mAccountInputWidget = findViewById(R.id.forgot_accountInout);
        // The widget gets the find-password captcha type for this reset flow.
        mAccountInputWidget.setCaptchaType(UacDataInstance.CAPTCHA_TYPE_FIND_PWD);
        mConfirmBtn = findViewById(R.id.forgot_confirm);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgot_confirm:
                // Only a widget that reports valid input starts the chain.
                if (mAccountInputWidget.checkEnable()) {
                    findPassword1();
                }
                break;
        }
    }

    private void findPassword1() {
        DialogLoading.showDialog(getContext());
        UacAPIRequest.findPassword1(mAccountInputWidget.getPhoneNumber(),
            mAccountInputWidget.getCaptcha(), new UacCallback(false) {
                @Override
                public void onStandardSucceed(Call<ResponseDto<Object>> call, ResponseDto<Object> body) {
                    super.onStandardSucceed(call, body);
                    // The payload is cast to FindPwdToken, and step two is started only from here,
                    // so it never runs without this token.
                    FindPwdToken token = (FindPwdToken) body.getPayload();
                    findPassword2(token.getToken());
                }

                @Override
                public void onStandardFailed(Call<ResponseDto<Object>> call, ResponseDto<Object> body) {
                    super.onStandardFailed(call, body);
                }
            });
    }



    private void findPassword2(String token) {
        // The phone number and new password are read from the widget at this moment rather than
        // passed on from step one.
        UacAPIRequest.findPassword2(token, mAccountInputWidget.getPhoneNumber(),
            mAccountInputWidget.getPwd(),new UacCallback() {
            @Override
            public void onStandardSucceed(Call<ResponseDto<Object>> call, ResponseDto<Object> body) {
                super.onStandardSucceed(call, body);
                UtilsSunbar.toastShow(R.string.resetPwdSucceed);
                // "KeyPhoneNumber" is the key LoginActivity reads to refill its phone field.
                setResult(Activity.RESULT_OK, "KeyPhoneNumber", mAccountInputWidget.getPhoneNumber());
                finish();
            }

            @Override
            public void onStandardFailed(Call<ResponseDto<Object>> call, ResponseDto<Object> body) {
                // If either step fails no result is set, so the caller sees no RESULT_OK.
                super.onStandardFailed(call, body);
            }
        });
    }
}
