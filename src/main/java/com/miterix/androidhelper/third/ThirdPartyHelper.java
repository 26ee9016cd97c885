/*
 * Runs a two-step social login through UMShareAPI with one shared listener. startAuth may show a
 * loading dialog and requests OAuth. When authorization completes with action 0, the listener
 * stores the access token and asks for platform info through the same listener. When that returns
 * with action 2, the listener builds a ThirdPartyData and hands it to the callback. setCallback
 * must be called before startAuth, and the host activity must forward onActivityResult.
 */
package com.miterix.androidhelper.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.utils.LogUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ThirdPartyHelper {

    private static final String TAG = "ThirdPartyHelper";

    private Activity mActivity;

    /**
     * Holds the platform of the latest startAuth; it is only passed to doOauthVerify.
     */
    private SHARE_MEDIA mThirdPartyType = null;

    private ThirdPartyCallback mCallback;

    public UMShareAPI mShareAPI;

    /**
     * Keeps the authorization token between the two listener calls so the user-info step can put
     * it into ThirdPartyData.
     */
    private String mThirdPartyTk;

    private boolean isShowDialog = true;

    public ThirdPartyHelper(Activity activity){
        mActivity = activity;
        mShareAPI = UMShareAPI.get(activity);
    }

    public ThirdPartyHelper(Activity activity, boolean isShowDialog){
        mActivity = activity;
        mShareAPI = UMShareAPI.get(activity);
        this.isShowDialog = isShowDialog;
    }

    /**
     * The host Activity must forward its onActivityResult here so the SDK receives the result of
     * the login screen it launched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        mShareAPI.onActivityResult(requestCode,resultCode,data);
    }

    public void setCallback(ThirdPartyCallback callback) {
        mCallback = callback;
    }

    /**
     * The dialog opens before authorization and stays up through both steps until dismissDialog
     * runs on success, error or cancel.
     */
    public void startAuth(SHARE_MEDIA thirdPartyType){
        if (isShowDialog) {
            DialogLoading.showDialog(mActivity);
        }
        mThirdPartyType = thirdPartyType;
        mShareAPI.doOauthVerify(mActivity, mThirdPartyType, umAuthListener);
    }

    public void authWechat(){
        startAuth(SHARE_MEDIA.WEIXIN);
    }

    public void authQQ(){
        startAuth(SHARE_MEDIA.QQ);
    }

    public void authSina(){
        startAuth(SHARE_MEDIA.SINA);
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            Log.d(TAG, "onComplete: " + share_media + "    " + action);
            switch (action){
                // Action 0 is the authorization step; with a null map the flow stops here, with no
                // callback and no dialog dismissal.
                case 0:
                    // 授权完成, 继续获取用户信息
                    if (map != null) {
                        // The log records only whether a token arrived, not its value.
                        mThirdPartyTk = ThirdPartyData.getToken(share_media, map);
                        LogUtils.d(TAG, "access_token received: " + (mThirdPartyTk != null));
                        // Passing the same listener makes the platform-info result return to
                        // onComplete with action 2.
                        mShareAPI.getPlatformInfo(mActivity, share_media, umAuthListener);
                    }
                    break;
                case 2:
                    // 用户信息获取完成
                    ThirdPartyData partyData = new ThirdPartyData(share_media, map, mThirdPartyTk);
                    LogUtils.d(TAG, "onComplete: " + partyData.getTypeString());
                    // The dialog is dismissed here only when a callback is set; without one it
                    // stays on screen.
                    if (mCallback != null){
                        dismissDialog();
                        mCallback.onSucceed(share_media, partyData);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            Log.d(TAG, "onError: ");
            // On error and on cancel the dialog is dismissed first, whether or not a callback is
            // set.
            dismissDialog();
            if (mCallback != null){
                mCallback.onError(share_media, action, throwable);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            Log.d(TAG, "onCancel: ");
            dismissDialog();
            if (mCallback != null){
                mCallback.onCancel(share_media, action);
            }
        }
    };

    private void dismissDialog(){
        if (isShowDialog){
            DialogLoading.cancelDialog();
        }
    }

    /**
     * Checks for the WeChat client by its package name through CommonUtils.isAppInstall.
     */
    public static boolean isWeChatAvailable(Context context){
        return CommonUtils.isAppInstall(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context){
        return CommonUtils.isAppInstall(context, "com.tencent.mobileqq");
    }

    public interface ThirdPartyCallback{

        void onSucceed(SHARE_MEDIA share_media, ThirdPartyData data);

        void onError(SHARE_MEDIA share_media, int action, Throwable throwable);

        void onCancel(SHARE_MEDIA share_media, int action);
    }

}
