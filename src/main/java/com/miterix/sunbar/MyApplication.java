/*
 * Application entry point whose onCreate sets up the shared helper library, social login keys, the
 * local database, the chat helper and the push SDK. It then starts analytics with a release or a
 * debug app id, chosen by BuildConfig.DEBUG. It also keeps one lazily created Gson instance for
 * reuse across the app.
 */
package com.miterix.sunbar;

import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.stetho.Stetho;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.miterix.androidhelper.LibraryDataInstance;
import com.miterix.androidhelper.callback.ComOpCallback;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.base.BaseApplication;
import com.miterix.sunbar.business.LoginHelper;
import com.miterix.sunbar.database.DBServer;
import com.miterix.sunbar.hyphenate.HyphenateHelper;
import com.miterix.sunbar.utils.SpManager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.utils.Log;

public class MyApplication extends BaseApplication {

    private static final String TAG = "MyApplication";
    /**
     * Shared by every caller of getGson and created on first use.
     */
    private static Gson mGson;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("MyApplication", "onCreate: " + BuildConfig.DEBUG);
        LibraryDataInstance.init(getContext());
        LibraryDataInstance.initUac(SpManager.getServerUrl(true), "YOUR_UAC_CLIENT_CREDENTIALS");
        // Glide's ViewTarget keeps its request in a view tag; giving it a dedicated tag id leaves
        // setTag(Object) free for the app's own use. This has to run before any image is loaded
        // into a view.
        ViewTarget.setTagId(R.id.glide_tag);

        //微信登录
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //QQ登录
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        //新浪
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");

        // Turns off the social SDK's own logging.
        Log.LOG = false; // 关闭sdk日志
        Config.dialogSwitch = false;

        initGalleryFinal();

        DBServer.init(getContext());
        //init hyphenate
        HyphenateHelper.getInstance().init(getContext());

        // The login callback is given an empty body, so login completion is accepted here but has
        // no effect.
        LoginHelper.setComOpCallback(new ComOpCallback() {
            @Override
            public void onFinish(boolean isSucceed) {
            }
        });

        // 个推SDK初始化
        PushManager.getInstance().initialize(this.getApplicationContext());

        // Debug builds also enable Stetho and report to a separate test analytics app id.
        if(BuildConfig.DEBUG){
            initDebug();
        }
        else{
            initRelease();
        }
    }

    public void initGalleryFinal() {
    }

    public static Gson getGson(){
        // Builds the Gson once and returns that same instance on every later call.
        if(mGson == null) mGson = new Gson();
        return mGson;
    }

    private void initRelease(){
        TCAgent.init(getContext(), "YOUR_TALKINGDATA_APP_ID", "Android_Sunbar");
        TCAgent.setReportUncaughtExceptions(true);
    }

    private void initDebug(){
        TCAgent.init(getContext(), "YOUR_TALKINGDATA_TEST_APP_ID", "Android_Test");
        TCAgent.setReportUncaughtExceptions(true);

        // DEBUG的时候开启
        Stetho.initializeWithDefaults(this);
    }
}
