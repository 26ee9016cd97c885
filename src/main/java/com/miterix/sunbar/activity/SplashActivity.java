/*
 * Routes app start-up. It clears the focus and recommend new-content flags and fires an app-token
 * request whose result is left to the base callback. It then sends a first-time user to
 * GuideActivity, a user with no refresh token to StartActivity, and anyone else into autoLogin.
 * Routing does not wait for the app-token request.
 */
package com.miterix.sunbar.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.uac.UacCallback;
import com.miterix.androidhelper.uac.UacDataInstance;
import com.miterix.androidhelper.uac.retrofit.UacAPIRequest;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.login.StartActivity;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.business.LoginHelper;
import com.miterix.sunbar.utils.MyStatusBarUtils;
import com.miterix.sunbar.utils.SpManager;

import retrofit2.Call;

/**
 * @describe: 启动页
 */

public class SplashActivity extends BaseSunbarActivity {
    private static final String TAG = "SplashActivity";
    private static final int REQUEST_PERMISSION = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MyStatusBarUtils.setTranslucentStatus(this, true);

        SpManager.setFocusNew(false);
        SpManager.setRecommendNew(false);

        getAppToken();
        if (SpManager.isNeedGuidePage()) {
            startActivity(GuideActivity.class);
            // The guide flag is cleared after the guide is launched, so the guide appears only on
            // the first start.
            SpManager.disableGuidePage();
            finish();
        } else {
            if (TextUtils.isEmpty(UacDataInstance.getRefreshToken())) {
                startActivity(StartActivity.class);
                finish();
            } else {
                autoLogin();
            }
        }
    }

    private void getAppToken() {
        UacAPIRequest.getAppToken(new UacCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto body) {
                super.onStandardFailed(call, body);
            }
        });
    }

    /**
     * Refreshes the token. On success it loads the user info with a null callback; on failure it
     * falls back to StartActivity and closes the splash.
     */
    private void autoLogin() {
        UacAPIRequest.refreshToken(new UacCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                LoginHelper.getUserInfo(getContext(), null);
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto body) {
                super.onStandardFailed(call, body);
                startActivity(StartActivity.class);
                finish();
            }
        });
    }
}
