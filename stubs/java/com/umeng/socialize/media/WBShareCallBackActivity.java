// Stand-in for the Umeng social SDK's WBShareCallBackActivity (the Weibo app is not rebuilt): the
// screen Weibo returns to after a share; with no Weibo app it only closes itself.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
