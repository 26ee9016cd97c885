/*
 * Runs the sign-in flow: phoneLogin and thirdLogin authenticate through UacAPIRequest, and each
 * then calls getUserInfo. getUserInfo fetches the signed-in user, caches it in Config, binds the
 * push alias and opens the next screen. Each path reports to the ComOpCallback it was given:
 * onFinish(false) on request failure, and onFinish(true) only after a user was loaded and
 * navigation started. checkJumpSetUp reuses the cached user when one exists, and the no-argument
 * getUserInfo only refreshes that cache.
 */
package com.miterix.sunbar.business;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.miterix.androidhelper.callback.ComOpCallback;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.third.ThirdPartyData;
import com.miterix.androidhelper.uac.UacCallback;
import com.miterix.androidhelper.uac.UacSpManager;
import com.miterix.androidhelper.uac.retrofit.UacAPIRequest;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.activity.MainActivity;
import com.miterix.sunbar.activity.login.BindPhoneActivity;
import com.miterix.sunbar.activity.user.SetUpUserInfoActivity;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.SpManager;

import retrofit2.Call;

/**
 * 对于登录状态的改变的统一处理
 */
public class LoginHelper {

    private static final String TAG = "LoginHelper";
    /**
     * Static, so one callback is held for the whole process until it is replaced. The login
     * methods take their own callback parameter with the same name, which shadows this field
     * inside them.
     */
    public static ComOpCallback comOpCallback = null;

    public static void setComOpCallback(ComOpCallback comOpCallback) {
        LoginHelper.comOpCallback = comOpCallback;
    }

    public static void login(final Context context, String phone, String pwd, final ThirdPartyData thirdPartyData, final ComOpCallback comOpCallback, final boolean isThirdParty){
    }

    public static void phoneLogin(final Context context, final String phone, final String pwd, final ComOpCallback comOpCallback) {

        DialogLoading.showDialog(context);

        UacAPIRequest.login(LoginParam.createMobileLoginParam(phone, pwd), new UacCallback(false) {

            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                // Credentials are stored only after the server accepts them and before the profile
                // fetch, so they remain saved even if that fetch fails.
                UacSpManager.setLoginAccount(phone,pwd);

                getUserInfo(context, comOpCallback);
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto body) {
                super.onStandardFailed(call, body);
                if (comOpCallback != null)
                    comOpCallback.onFinish(false);
            }

        });
    }

    public static void thirdLogin(final Context context, final ThirdPartyData data, final ComOpCallback comOpCallback) {
        DialogLoading.showDialog(context);
        // When data is null, no request is sent and comOpCallback is never called.
        if (data != null) {
            UacAPIRequest.login(LoginParam.createThirdLoginParam(data.getTypeString(),
                    data.getIconUrl(), data.getOpenId(), data.getNickName(), data.getAccessToken())
                    , new UacCallback(false) {
                        @Override
                        public void onStandardSucceed(Call call, ResponseDto body) {

                            super.onStandardSucceed(call, body);
                            // The WeChat openId is the recipient of wallet cash-outs.
                            if (data.getType() == ThirdPartyData.TYPE_WECHAT)
                                SpManager.setWXUserId(data.getOpenId());

                            getUserInfo(context, comOpCallback);
                        }

                        @Override
                        public void onStandardFailed(Call call, ResponseDto body) {
                            super.onStandardFailed(call, body);
                            if (comOpCallback != null)
                                comOpCallback.onFinish(false);
                        }

                    });

        }
    }

    public static void getUserInfo(final Context context, final ComOpCallback comOpCallback) {
        APIRequest.getMyInfo(new RetrofitCallback(false) {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                UserInfo userInfo = (UserInfo) body.getPayload();
                // A successful response that carries no user counts as a failed login.
                if (userInfo == null) {
                    if (comOpCallback != null)
                        comOpCallback.onFinish(false);
                } else {
                    // The push alias is the user's id, bound before routing.
                    PushManager.getInstance().bindAlias(context, userInfo.getId());
                    LogUtils.d("bind user =", userInfo.getId());
                    // The user is cached in Config before any screen is started.
                    Config.setUserInfo(userInfo);
                    // First-time users who still need a phone go to BindPhoneActivity, and other
                    // first-time users go to SetUpUserInfoActivity. Everyone else goes to
                    // MainActivity.startAndKillOther. Each branch cancels the loading dialog
                    // before navigating.
                    if (userInfo.isFirstSetting()) {
                        if (userInfo.isNeedBindPhone()) {
                            DialogLoading.cancelDialog();
                            BindPhoneActivity.start(context, true);
                        } else {
                            DialogLoading.cancelDialog();
                            SetUpUserInfoActivity.start(context);
                        }

                    } else {
                        DialogLoading.cancelDialog();
                        MainActivity.startAndKillOther(context);
                    }
                    // onFinish(true) is called only after navigation has been started.
                    if (comOpCallback != null)
                        comOpCallback.onFinish(true);
                }
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto body) {
                super.onStandardFailed(call, body);
                if (comOpCallback != null)
                    comOpCallback.onFinish(false);
            }
        });
    }

    public static void checkJumpSetUp(Context context) {
        // On a cache miss this falls back to getUserInfo with no callback, which both fetches and
        // routes. A cached user is routed on isFirstSetting alone, without the phone-binding
        // check.
        if (Config.getUserInfo() == null) {
            getUserInfo(context, null);
        } else {
            UserInfo info = Config.getUserInfo();
            if (info.isFirstSetting()) SetUpUserInfoActivity.start(context);
            else
                MainActivity.startAndKillOther(context);
        }

    }

    /**
     * Refreshes the cached user without navigation or callbacks.
     */
    public static void getUserInfo() {
        APIRequest.getMyInfo(new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                UserInfo userInfo = (UserInfo) body.getPayload();
                // A null payload leaves the previously cached user in place.
                if (userInfo != null)
                    Config.setUserInfo(userInfo);
            }
        });
    }


}
