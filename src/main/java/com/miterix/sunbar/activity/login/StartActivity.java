/*
 * Entry screen offering three ways in: WeChat login, registration and phone login. The WeChat
 * button runs authorization through a ThirdPartyHelper owned by this activity. A successful
 * authorization hands its data to LoginHelper.thirdLogin, while errors and cancels are only
 * logged. The other two buttons open RegisterActivity and LoginActivity, and activity results are
 * passed to the helper.
 */
package com.miterix.sunbar.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miterix.androidhelper.callback.ComOpCallback;
import com.miterix.androidhelper.third.ThirdPartyData;
import com.miterix.androidhelper.third.ThirdPartyHelper;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.business.LoginHelper;
import com.miterix.sunbar.utils.MyStatusBarUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class StartActivity extends BaseSunbarActivity implements View.OnClickListener {
    private static final String TAG = "StartActivity";

    private ThirdPartyHelper mThirdPartyHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        MyStatusBarUtils.setTranslucentStatus(this, true);
        initView();
        initThirdParty();
    }



    private void initView() {
        findViewById(R.id.start_register).setOnClickListener(this);
        findViewById(R.id.start_wechat_login).setOnClickListener(this);
        findViewById(R.id.start_login).setOnClickListener(this);
    }

    private void initThirdParty() {
        // Created with this activity and kept in a field because onClick and onActivityResult must
        // use the same instance whose callback is set below.
        mThirdPartyHelper = new ThirdPartyHelper(this);
        mThirdPartyHelper.setCallback(new ThirdPartyHelper.ThirdPartyCallback() {
            @Override
            public void onSucceed(SHARE_MEDIA platform, ThirdPartyData thirdPartyData) {
                LogUtils.d(TAG, "onSucceed: " + thirdPartyData.toString());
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_wechat_login:
                // Relies on initThirdParty having run in onCreate; the outcome arrives in the
                // callback set there.
                mThirdPartyHelper.authWechat();
                break;

            case R.id.start_register:
                // startActivity without a result, so this screen stays underneath and receives
                // nothing back from registration or login.
                startActivity(RegisterActivity.class);
                break;

            case R.id.start_login:
                startActivity(LoginActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the helper, whatever its codes, so the results of requests it
        // started reach it.
        mThirdPartyHelper.onActivityResult(requestCode, resultCode, data);
    }

}
