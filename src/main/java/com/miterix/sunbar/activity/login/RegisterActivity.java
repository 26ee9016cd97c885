/*
 * Registers a new account with a phone number, captcha and password, or signs in through a
 * third-party account instead. A successful registration shows a toast, starts a phone login with
 * the same credentials through LoginHelper and then closes this screen at once, without waiting
 * for the login callback. The agreement link opens the user-agreement page. Activity results are
 * forwarded to the third-party layout so the results of its own requests reach it.
 */
package com.miterix.sunbar.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.miterix.androidhelper.callback.ComOpCallback;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.third.ThirdPartyData;
import com.miterix.androidhelper.third.ThirdPartyHelper;
import com.miterix.androidhelper.uac.UacCallback;
import com.miterix.androidhelper.uac.UacDataInstance;
import com.miterix.androidhelper.uac.retrofit.UacAPIRequest;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseHtmlActivity;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.business.LoginHelper;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.widget.AccountInputWidget;
import com.miterix.sunbar.widget.ThirdLoginLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;

import retrofit2.Call;

public class RegisterActivity extends BaseSunbarActivity implements View.OnClickListener {
    private static final String TAG = "RegisterActivity";
    private AccountInputWidget mAccountInputWidget;
    private ThirdLoginLayout mThirdLoginLayout;
    private Button mRegisterBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        // Must follow initView, which assigns mThirdLoginLayout.
        initThirdParty();
    }

    private void initView() {
        mAccountInputWidget = findViewById(R.id.register_accountInput);
        // Uses the register captcha type, unlike the bind and find-password types set on the other
        // screens.
        mAccountInputWidget.setCaptchaType(UacDataInstance.CAPTCHA_TYPE_REGISTER);
        mThirdLoginLayout = findViewById(R.id.register_thirdLayout);
        mRegisterBtn = findViewById(R.id.register_registerBtn);
        mRegisterBtn.setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_registerBtn:
                // With invalid input no request is sent.
                if (mAccountInputWidget.checkEnable()) {
                    register();
                }


                break;

            case R.id.user_agreement:
                BaseHtmlActivity.startUserAgreement(getContext());
                break;
        }
    }



    private void register() {
        // Phone and password are captured as finals before the request because the success
        // callback reuses them to log in.
        final String phone = mAccountInputWidget.getPhoneNumber();
        final String pwd = mAccountInputWidget.getPwd();
        // The loading dialog is shown before the request is sent.
        DialogLoading.showDialog(getContext());
        UacAPIRequest.mobileRegister(phone, mAccountInputWidget.getCaptcha(),
            pwd, new UacCallback(false) {
            @Override
            public void onStandardSucceed(Call<ResponseDto<Object>> call,
                                          final ResponseDto<Object> body) {
                super.onStandardSucceed(call, body);
                UtilsSunbar.toastShow(R.string.registerSucceed);

                // Logs in with the credentials just registered; the login outcome is not used
                // here.
                LoginHelper.phoneLogin(getContext(), phone, pwd, new ComOpCallback() {
                    @Override
                    public void onFinish(boolean isSucceed) {
                    }
                });

                // finish is called right after starting the login, not from its callback, so the
                // screen closes whether or not the login succeeds.
                finish();
            }

            @Override
            public void onStandardFailed(Call<ResponseDto<Object>> call, ResponseDto<Object> body) {
                // On failure the screen stays open and the widget keeps its input.
                super.onStandardFailed(call, body);
            }
        });
    }

    private void initThirdParty() {
        mThirdLoginLayout.setCallback(new ThirdPartyHelper.ThirdPartyCallback() {
            @Override
            public void onSucceed(SHARE_MEDIA platform, ThirdPartyData thirdPartyData) {
                LogUtils.d(TAG, "onSucceed: " + thirdPartyData.toString());
                // Unlike LoginActivity, the input fields are not cleared before the third-party
                // login.
                LoginHelper.thirdLogin(getContext(), thirdPartyData, new ComOpCallback() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, since this activity starts no requests of its own.
        mThirdLoginLayout.onActivityResult(requestCode, resultCode, data);
    }
}
