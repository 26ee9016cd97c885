// Stand-in for the Umeng social SDK's UMAuthListener (sign-in services are not rebuilt): hears a
// sign-in step; action 0 is the authorisation (token), action 2 the user's profile.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
