// Stand-in for the Umeng social SDK's UMShareAPI. Third-party sign-in is a service that is not
// rebuilt: the phone's WeChat / QQ / Weibo account is one made from the platform name ("weixin",
// "qq" or "sina"): id "<name>_uid", nickname "<name>_user", token "<name>_token". Authorising answers
// action 0 with the token, getPlatformInfo answers action 2 with the profile under the keys each
// platform uses; both are posted on the main looper. A platform without an app key in PlatformConfig
// answers onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Results of the platform apps would arrive here; there are none to read. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<>();
        String name = accountName(platform);
        data.put("uid", name + "_uid");
        data.put("openid", name + "_uid");
        data.put("access_token", name + "_token");
        data.put("accessToken", name + "_token");
        data.put("expires_in", "7776000");
        answer(platform, ACTION_AUTHORIZE, data, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String name = accountName(platform);
        String uid = name + "_uid";
        String nickname = name + "_user";
        String icon = "http://thirdparty.example/" + uid + ".png";
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("name", nickname);
        data.put("iconurl", icon);
        data.put("accessToken", name + "_token");
        data.put("access_token", name + "_token");
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
            case WEIXIN_FAVORITE:
                data.put("openid", uid);
                data.put("unionid", uid);
                data.put("nickname", nickname);
                data.put("headimgurl", icon);
                data.put("sex", "1");
                break;
            case QQ:
            case QZONE:
                data.put("openid", uid);
                data.put("screen_name", nickname);
                data.put("profile_image_url", icon);
                data.put("gender", "男");
                break;
            case SINA:
                data.put("idstr", uid);
                data.put("profile_image_url", icon);
                data.put("gender", "m");
                break;
            default:
                break;
        }
        answer(platform, ACTION_GET_PROFILE, data, listener);
    }

    private static String accountName(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
            case QZONE:
                return "qq";
            case SINA:
                return "sina";
            default:
                return "weixin";
        }
    }

    private static void answer(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
                               final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (PlatformConfig.isConfigured(platform)) {
                    listener.onComplete(platform, action, data);
                } else {
                    listener.onError(platform, action, new IllegalStateException("no app key for " + platform));
                }
            }
        });
    }
}
