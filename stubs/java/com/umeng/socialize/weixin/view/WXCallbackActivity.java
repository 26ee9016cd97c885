// Stand-in for the Umeng social SDK's WXCallbackActivity (the WeChat app is not rebuilt): the screen
// WeChat returns to after sign-in or a share; with no WeChat app it only closes itself.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
