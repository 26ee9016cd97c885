/*
 * Gathers the user-info map from the Umeng social login SDK into one Serializable profile for QQ
 * or QZone, Sina Weibo or WeChat. The profile holds the open id, password, numeric and string
 * platform type, access token, nickname, avatar URL and gender. The constructor switches on the
 * platform, and each branch ends in setThirdPartyData, which overwrites all eight fields at once.
 * The access token does not come from this map; callers get it first with getToken from the
 * authorization map and pass it in. A null map, an unhandled platform or a failed Sina conversion
 * leaves the fields at Java defaults: null strings and zero ints.
 */
package com.miterix.androidhelper.third;

import android.text.TextUtils;

import com.miterix.androidhelper.bean.SinaLoginResult;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.utils.LogUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.Map;

public class ThirdPartyData implements Serializable {

    private static final String TAG = "ThirdPartyData";

    // 微信昵称
    public static final String KEY_NICK_NAME_WECHAT = "nickname";
    // 用户头像
    public static final String KEY_ICON_URL_WECHAT = "headimgurl";
    // 性别
    public static final String KEY_GENDER_WECHAT = "sex";

    /**
     * QQ keys; the WeChat branch also reads these when its map lacks a nickname.
     */
    public static final String KEY_NICK_NAME_QQ = "screen_name";
    public static final String KEY_ICON_URL_QQ = "profile_image_url";
    public static final String KEY_GENDER_QQ = "gender";
    // 第三方用户的唯一标示
    public static final String KEY_OPENID = "openid";
    // 第三方用户的 accessToken
    public static final String KEY_ACCESS_TOKEN = "access_token";
    // 默认的密码
    public static final String DEFAULT_THIRD_PWD = "";
    // 微信类型
    public static final String TYPE_STRING_WECHAT = "wechat";

    public static final int TYPE_QQ = 2;
    public static final String TYPE_STRING_QQ = "qq";

    public static final int TYPE_WECHAT = 1;

    public static final int TYPE_SINA = 3;
    public static final String TYPE_STRING_SINA = "weibo";

    /**
     * Only the QQ and Sina branches map to these codes; the WeChat branch stores whatever number
     * getIntNoThrow parses from the map.
     */
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private String mOpenId;
    private String mPwd;
    private int mType;
    private String mTypeString;
    private String mAccessToken;
    private String mNickName;
    private String mIconUrl;
    private int mGender;

    public ThirdPartyData(){

    }

    /**
     * With a null map, every field keeps its default. The switch on share_media throws
     * NullPointerException if share_media is null, as switching on a null enum always does.
     */
    public ThirdPartyData(SHARE_MEDIA share_media, Map<String, String> map, String partyTk){
        if (map != null){
            switch (share_media){
                case QQ:
                case QZONE:
                    int gender;
                    // Any value other than "男", including a missing key, maps to female; an absent
                    // gender gives 2.
                    if (TextUtils.equals(map.get(KEY_GENDER_QQ), "男")){
                        gender = GENDER_MALE;
                    } else {
                        gender = GENDER_FEMALE;
                    }
                    setThirdPartyData(map.get(KEY_OPENID), DEFAULT_THIRD_PWD,
                            TYPE_QQ, TYPE_STRING_QQ, partyTk, map.get(KEY_NICK_NAME_QQ),
                            map.get(KEY_ICON_URL_QQ), gender);
                    break;
                case SINA:
                    // Sina gender is read from the raw map, where "m" means male and anything else
                    // means female. Nickname, id and avatar come from the converted
                    // SinaLoginResult.
                    SinaLoginResult sinaLoginResult = SinaLoginResult.transformFromMap(map);
                    int sinaGender;
                    if (TextUtils.equals(map.get("gender"), "m")) {
                        sinaGender = GENDER_MALE;
                    } else {
                        sinaGender = GENDER_FEMALE;
                    }
                    // When the conversion returns null, nothing is set, so getOpenId and
                    // getTypeString return null and getType returns 0.
                    if (sinaLoginResult != null) {
                        LogUtils.d(TAG, "ThirdPartyData: " + sinaLoginResult.toString());
                        setThirdPartyData(sinaLoginResult.getIdstr(), DEFAULT_THIRD_PWD,
                                TYPE_SINA, TYPE_STRING_SINA, partyTk,
                                sinaLoginResult.getName(), sinaLoginResult.getProfile_image_url(),
                                sinaGender);
                    }

                    break;
                // The WEIXIN case has no break, but the fall-through only reaches the default's
                // break, so nothing more runs.
                case WEIXIN:
                    setUpWechat(map, partyTk);
                default:
                    break;
            }
        }
    }

    /**
     * Overwrites every field in one call. The constructors always pass DEFAULT_THIRD_PWD for pwd,
     * and the accessToken argument is the token that getToken returned.
     */
    public void setThirdPartyData(String openId, String pwd, int type, String typeString,
                                  String accessToken, String userName, String iconUrl,
                                  int gender){
        mOpenId = openId;
        mPwd = pwd;
        mType = type;
        mTypeString = typeString;
        mAccessToken = accessToken;
        mNickName = userName;
        mIconUrl = iconUrl;
        mGender = gender;
    }

    private void setUpWechat(Map<String, String> map, String tk){
        // An empty or missing nickname key means the map is read with the QQ-style keys
        // screen_name, profile_image_url and gender. Otherwise the nickname, headimgurl and sex
        // keys are used. Either way the gender string is parsed to a raw int, so "1" is stored as
        // 1.
        if (TextUtils.isEmpty(map.get(ThirdPartyData.KEY_NICK_NAME_WECHAT))){
            int gender = CommonUtils.getIntNoThrow(map.get(ThirdPartyData.KEY_GENDER_QQ));
            setThirdPartyData(map.get(ThirdPartyData.KEY_OPENID),
                    ThirdPartyData.DEFAULT_THIRD_PWD, ThirdPartyData.TYPE_WECHAT,
                    ThirdPartyData.TYPE_STRING_WECHAT, tk,
                    map.get(ThirdPartyData.KEY_NICK_NAME_QQ),
                    map.get(ThirdPartyData.KEY_ICON_URL_QQ), gender);
        } else {
            int gender = CommonUtils.getIntNoThrow(map.get(ThirdPartyData.KEY_GENDER_WECHAT));
            setThirdPartyData(map.get(ThirdPartyData.KEY_OPENID),
                    ThirdPartyData.DEFAULT_THIRD_PWD, ThirdPartyData.TYPE_WECHAT,
                    ThirdPartyData.TYPE_STRING_WECHAT, tk,
                    map.get(ThirdPartyData.KEY_NICK_NAME_WECHAT),
                    map.get(ThirdPartyData.KEY_ICON_URL_WECHAT), gender);
        }
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getPwd() {
        return mPwd;
    }

    public void setPwd(String pwd) {
        mPwd = pwd;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getTypeString() {
        return mTypeString;
    }

    public void setTypeString(String typeString) {
        mTypeString = typeString;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        mGender = gender;
    }

    @Override
    public String toString() {
        return "ThirdPartyData{" +
                "mOpenId='" + mOpenId + '\'' +
                ", mPwd='" + mPwd + '\'' +
                ", mType=" + mType +
                ", mTypeString='" + mTypeString + '\'' +
                ", mAccessToken='" + mAccessToken + '\'' +
                ", mNickName='" + mNickName + '\'' +
                ", mIconUrl='" + mIconUrl + '\'' +
                ", mGender=" + mGender +
                '}';
    }

    /**
     * Every case reads the same access_token key, so the result is map.get("access_token") for any
     * platform. A null map or a null share_media throws NullPointerException.
     */
    public static String getToken(SHARE_MEDIA share_media, Map<String, String> map){
        String tk = null;
        switch (share_media){
            case WEIXIN:
                tk = map.get(KEY_ACCESS_TOKEN);
                break;
            case QQ:
                tk = map.get(KEY_ACCESS_TOKEN);
                break;
            case SINA:
                tk = map.get(KEY_ACCESS_TOKEN);
                break;
            default:
                tk = map.get(KEY_ACCESS_TOKEN);
                break;
        }
        return tk;
    }
}
