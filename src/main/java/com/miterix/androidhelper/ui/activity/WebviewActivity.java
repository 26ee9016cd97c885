/*
 * Shows a web page in a WebView under a toolbar. start() passes the title and URL as extras;
 * onCreate reads them, plus an optional authorization value, sets up the view and loads the page.
 * The toolbar shows the given title, or, when that is empty, each title the page reports. Back
 * steps through the page history before leaving the screen, and onDestroy releases the WebView.
 */
package com.miterix.androidhelper.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miterix.androidhelper.R;
import com.miterix.androidhelper.common.BaseKey;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.androidhelper.widget.MyToolBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页. Extras: BaseKey.EXTR_KEY_URL (the page), BaseKey.EXTR_KEY_TITLE (the title; without it the
 * page's own title shows) and BaseKey.KEY_AUTHORIZATION (sent as the Authorization header of the
 * first request when given). Links open in the same view; back goes back in the page history first.
 */
public class WebviewActivity extends AppCompatActivity {

    private static final String TAG = "WebviewActivity";

    private MyToolBar mToolBar;
    private WebView mWebView;

    /**
     * Sends no authorization; a caller that needs the header builds the Intent itself with
     * BaseKey.KEY_AUTHORIZATION.
     */
    public static void start(Context context, String title, String url) {
        Intent starter = new Intent(context, WebviewActivity.class);
        starter.putExtra(BaseKey.EXTR_KEY_TITLE, title);
        starter.putExtra(BaseKey.EXTR_KEY_URL, url);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mToolBar = findViewById(R.id.webview_toolbar);
        mWebView = findViewById(R.id.webview_web);

        final String title = getIntent().getStringExtra(BaseKey.EXTR_KEY_TITLE);
        String url = getIntent().getStringExtra(BaseKey.EXTR_KEY_URL);
        String authorization = getIntent().getStringExtra(BaseKey.KEY_AUTHORIZATION);
        mToolBar.setTitle(title);

        // JavaScript and DOM storage are enabled for pages that rely on scripts and localStorage.
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load every link itself instead of handing it
                // to another app.
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Checked for each title the page reports, so a given extra title always wins over
                // the page's own.
                if (TextUtils.isEmpty(title)) {
                    mToolBar.setTitle(pageTitle);
                }
            }
        });

        LogUtils.d(TAG, "onCreate: " + url);
        // Without a URL the page stays blank, and the toolbar still shows the given title.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(authorization)) {
            mWebView.loadUrl(url);
        } else {
            // The header goes with this first load only; later navigation inside the page is sent
            // without it.
            Map<String, String> headers = new HashMap<>();
            headers.put(BaseKey.KEY_AUTHORIZATION, authorization);
            mWebView.loadUrl(url, headers);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources; it must not be used after this call.
        mWebView.destroy();
        super.onDestroy();
    }
}
