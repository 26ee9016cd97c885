package com.miterix.sunbar.third;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * <pre>
 *     desc   : sina分享的回调界面
 * </pre>
 */

public class WBShareActivity extends WBShareCallBackActivity {
}
