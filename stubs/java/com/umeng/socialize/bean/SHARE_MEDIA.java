// Stand-in for the Umeng social SDK's SHARE_MEDIA (sign-in and share services are not rebuilt): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE, SINA
}
