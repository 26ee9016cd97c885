/*
 * Signs a user in either with a phone number and password or through a third-party account. Both
 * paths hand the work to LoginHelper, and their callbacks ignore the outcome. The forgot-password
 * link opens ForgotActivity for a result, and when that returns RESULT_OK, the phone number it
 * passes back is written into the input widget. Every activity result is also forwarded to the
 * third-party login layout, so the results of its own requests reach it.
 */
package com.miterix.sunbar.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.miterix.androidhelper.callback.ComOpCallback;
import com.miterix.androidhelper.third.ThirdPartyData;
import com.miterix.androidhelper.third.ThirdPartyHelper;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.business.LoginHelper;
import com.miterix.sunbar.widget.AccountInputWidget;
import com.miterix.sunbar.widget.ThirdLoginLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LoginActivity extends BaseSunbarActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    private AccountInputWidget mInputWidget;
    private ThirdLoginLayout mThirdLoginLayout;
    /**
     * onActivityResult matches this code to pick out the result from ForgotActivity.
     */
    public static final int REQUEST_FORGOT_PWD = 233;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // Runs after initView, which assigns mThirdLoginLayout; the other order would call
        // setCallback on a null field.
        initThirdParty();
    }

    private void initThirdParty() {
        mThirdLoginLayout.setCallback(new ThirdPartyHelper.ThirdPartyCallback() {
            @Override
            public void onSucceed(SHARE_MEDIA platform, ThirdPartyData thirdPartyData) {
                LogUtils.d(TAG, "onSucceed: " + thirdPartyData.toString());
                // Phone and password fields are cleared once the third-party account is
                // authorised, before logging in with it.
                mInputWidget.setPhoneNumber("");
                mInputWidget.setPwd("");
                LoginHelper.thirdLogin(getContext(), thirdPartyData, new ComOpCallback() {
                    // The login outcome is not used on this screen.
                    @Override
                    public void onFinish(boolean isSucceed) {

                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                LogUtils.d(TAG, "onError: ");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                LogUtils.d(TAG, "onCancel: ");
            }
        });
    }

    private void initView() {
        mInputWidget = findViewById(R.id.login_accountInput);
        findViewById(R.id.login_forgotPwd).setOnClickListener(this);
        findViewById(R.id.login_loginBtn).setOnClickListener(this);
        mThirdLoginLayout = findViewById(R.id.login_thirdLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_loginBtn:
                if (mInputWidget.checkEnable()) {
                    login(mInputWidget.getPhoneNumber(), mInputWidget.getPwd());
                }
                break;
            case R.id.login_forgotPwd:
                // Started for a result so the reset phone number can come back in
                // onActivityResult.
                startActivityForResult(ForgotActivity.class, REQUEST_FORGOT_PWD);
                break;
        }
    }

    private void login(String phone, String pwd) {
        LoginHelper.phoneLogin(getContext(), phone, pwd, new ComOpCallback() {
            @Override
            public void onFinish(boolean isSucceed) {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the request-code check and whatever the resultCode, so the layout also
        // sees results of requests it started.
        mThirdLoginLayout.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode= " + requestCode + ",resultCode= " + resultCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FORGOT_PWD:
                    // Read only when resultCode is RESULT_OK, which ForgotActivity sets together
                    // with this extra.
                    String phoneNumber = data.getStringExtra("KeyPhoneNumber");
                    mInputWidget.setPhoneNumber(phoneNumber);
                    break;
            }
        }
    }
}
