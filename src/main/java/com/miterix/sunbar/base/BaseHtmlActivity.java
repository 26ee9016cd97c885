package com.miterix.sunbar.base;

import android.content.Context;
import android.content.Intent;

import com.miterix.androidhelper.common.BaseKey;
import com.miterix.androidhelper.ui.activity.WebviewActivity;
import com.miterix.sunbar.R;

/**
 * The app's web page screen. The page, its toolbar title and the WebView are the library's
 * WebviewActivity; this class adds the app's own pages (user agreement, default banner page),
 * which live beside the wallet FAQ page on the app's H5 site.
 */
public class BaseHtmlActivity extends WebviewActivity {

    private static final String TAG = "BaseHtmlActivity";

    private static final String H5_ROOT = "http://app.example/h5/app/";
    public static final String URL_USER_AGREEMENT = H5_ROOT + "agreement.html";
    public static final String URL_BANNER = H5_ROOT + "banner.html";

    public static void start(Context context, String title, String url) {
        Intent starter = new Intent(context, BaseHtmlActivity.class);
        starter.putExtra(BaseKey.EXTR_KEY_TITLE, title);
        starter.putExtra(BaseKey.EXTR_KEY_URL, url);
        context.startActivity(starter);
    }

    /**
     * Opens the default banner page, for a banner tap when no banner data has loaded.
     */
    public static void startBanner(Context context) {
        start(context, context.getString(R.string.app_name), URL_BANNER);
    }

    public static void startUserAgreement(Context context) {
        start(context, context.getString(R.string.userAgreement), URL_USER_AGREEMENT);
    }
}
