/*
 * Empty subclass of the Umeng WeChat callback activity, inheriting all of its handling.
 */
package com.miterix.sunbar.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
