/*
 * Carries a user's profile and social counters, filled from JSON through Gson field names and
 * passed between components as a Parcelable. Most fields are boxed, so a value the server left out
 * stays null. The count and flag getters turn null into 0 or false, while getBirthDateObject,
 * getBarStarRole and getBarRole keep the null. Gender is stored as the code "0" or "1", and
 * getGenderString and setGenderString convert between that code and the localized male and female
 * labels. writeToParcel and the Parcel constructor must list the fields in exactly the same order.
 */
package com.miterix.sunbar.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.miterix.sunbar.MyApplication;
import com.miterix.sunbar.R;
import com.miterix.sunbar.bean.bar.SingerInfo;

import java.util.List;

public class UserInfo implements Parcelable {

    private static final String TAG = "UserInfo";

    /**
     * Codes stored in gender, matching the field's own note that 0 is male and 1 is female.
     */
    public static final String GENDER_BOY = "0";
    public static final String GENDER_GIRL = "1";

    /**
     * Codes for the 0 and 1 values described for barStarRole and barRole.
     */
    public static final int BAR_START_ROLE_BOSS = 0;
    public static final int BAR_START_ROLE_SINGER = 1;

    /**
     * 用户表id
     */
    private String id;

    /**
     * 唯一用户名
     */
    private String userName;

    /**
     * 昵称或第三方平台名称
     */
    private String nickName;

    /**
     * 头像url
     */
    private String iconUrl;

    /**
     * 性别  0男 1女
     */
    private String gender;

    /**
     * 省
     */
    private String province;

    /**
     * 市
     */
    private String city;

    /**
     * 电话号码
     */
    private String mobile;

    /**
     * 生日
     */
    private Long birthDate;

    /**
     * 个性签名
     */
    private String signature;

    /**
     * 用户偏好标签
     */
    private List<String> tags;

    /**
     * 是否是第三方账号
     */
    @SerializedName("thirdAccount")
    private Boolean isThirdAccount;

    /**
     * 是否初次登录
     */
    @SerializedName("firstSetting")
    private Boolean isFirstSetting;

    /**
     * 用户主页背景
     */
    private String background;

    /**
     * 关注数目(我关注的user数目)
     */
    private Integer followersAmount;

    /**
     * 被关注数目(关注我的user数目)
     */
    private Integer fansAmount;

    /**
     * 动态数目
     */
    private Integer blogAmount;

    /**
     * 浏览数(看我人数)
     */
    private Integer browseAmount;

    /**
     * 当前用户是否关注这个人
     */
    private Boolean followed;

    /**
     * 这个人是否关注当前登录人
     */
    private Boolean beFollowed;

    /**
     * 吧星(0:老板 1:歌手)
     */
    private Integer barStarRole;
    /**
     * Singer details, written with writeParcelable and read back with SingerInfo's class loader.
     */
    private SingerInfo barStar;

    /**
     * 酒吧功能角色(0:老板 1:歌手)
     */
    private Integer barRole;

    /**
     * 已签到次数
     */
    private int signCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Only "1" maps to the female label; any other value, including null or empty, yields the male
     * label.
     */
    public String getGenderString() {
        return getString(TextUtils.equals(GENDER_GIRL, gender) ? R.string.female : R.string.male);
    }

    /**
     * A label that matches neither localized string leaves gender unchanged rather than clearing
     * it.
     */
    public void setGenderString(String str) {
        if (TextUtils.equals(getString(R.string.female), str)) {
            gender = GENDER_GIRL;
        } else if (TextUtils.equals(getString(R.string.male), str)) {
            gender = GENDER_BOY;
        }
    }

    /**
     * Three-way result: null when gender is null or empty, true only for "0", and false for any
     * other non-empty code such as "1".
     */
    public Boolean isBoy() {
        return TextUtils.isEmpty(gender) ? null : TextUtils.equals(gender, GENDER_BOY);
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * A missing birth date reads as 0 here; callers that must tell "unset" from 0 should use
     * getBirthDateObject.
     */
    public long getBirthDate() {
        return birthDate == null ? 0 : birthDate;
    }

    public Long getBirthDateObject() {
        return birthDate;
    }

    public void setBirthDate(Long birthDate) {
        this.birthDate = birthDate;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * A flag absent from the JSON counts as false.
     */
    public boolean isThirdAccount() {
        return isThirdAccount != null && isThirdAccount;
    }

    /**
     * The setter always stores a non-null value, so once it is called the flag can no longer read
     * as absent.
     */
    public void setThirdAccount(boolean thirdAccount) {
        isThirdAccount = thirdAccount;
    }

    public boolean isFirstSetting() {
        return isFirstSetting != null && isFirstSetting;
    }

    public void setFirstSetting(boolean firstSetting) {
        isFirstSetting = firstSetting;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * This and the other count getters return 0 when the server sent no value.
     */
    public int getFollowersAmount() {
        return followersAmount == null ? 0 : followersAmount;
    }

    public void setFollowersAmount(int followersAmount) {
        this.followersAmount = followersAmount;
    }

    public int getFansAmount() {
        return fansAmount == null ? 0 : fansAmount;
    }

    public void setFansAmount(int fansAmount) {
        this.fansAmount = fansAmount;
    }

    public int getBlogAmount() {
        return blogAmount == null ? 0 : blogAmount;
    }

    public void setBlogAmount(int blogAmount) {
        this.blogAmount = blogAmount;
    }

    public int getBrowseAmount() {
        return browseAmount == null ? 0 : browseAmount;
    }

    public void setBrowseAmount(int browseAmount) {
        this.browseAmount = browseAmount;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue writes a type marker before each boxed field, so null counts and flags come back
     * as null instead of 0 or false. signCount is a primitive and uses writeInt.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userName);
        dest.writeString(this.nickName);
        dest.writeString(this.iconUrl);
        dest.writeString(this.gender);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.mobile);
        dest.writeValue(this.birthDate);
        dest.writeString(this.signature);
        // Paired with createStringArrayList in the constructor; the two calls must stay in the
        // same position in both methods.
        dest.writeStringList(this.tags);
        dest.writeValue(this.isThirdAccount);
        dest.writeValue(this.isFirstSetting);
        dest.writeString(this.background);
        dest.writeValue(this.followersAmount);
        dest.writeValue(this.fansAmount);
        dest.writeValue(this.blogAmount);
        dest.writeValue(this.browseAmount);
        dest.writeValue(this.followed);
        dest.writeValue(this.beFollowed);
        dest.writeValue(this.barStarRole);
        dest.writeParcelable(this.barStar, flags);
        dest.writeValue(this.barRole);
        dest.writeInt(this.signCount);
    }

    public UserInfo() {
    }

    /**
     * Reads fields strictly in the order writeToParcel wrote them; any mismatch shifts every later
     * field.
     */
    protected UserInfo(Parcel in) {
        this.id = in.readString();
        this.userName = in.readString();
        this.nickName = in.readString();
        this.iconUrl = in.readString();
        this.gender = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.mobile = in.readString();
        // readValue returns the boxed object or null, so the cast keeps a missing birth date as
        // null.
        this.birthDate = (Long) in.readValue(Long.class.getClassLoader());
        this.signature = in.readString();
        this.tags = in.createStringArrayList();
        this.isThirdAccount = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isFirstSetting = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.background = in.readString();
        this.followersAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fansAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.blogAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.browseAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.followed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.beFollowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.barStarRole = (Integer) in.readValue(Integer.class.getClassLoader());
        this.barStar = in.readParcelable(SingerInfo.class.getClassLoader());
        this.barRole = (Integer) in.readValue(Integer.class.getClassLoader());
        this.signCount = in.readInt();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * An unknown follow state counts as not followed.
     */
    public boolean isFollowed() {
        return followed != null && followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isBeFollowed() {
        return beFollowed != null && beFollowed;
    }

    public void setBeFollowed(boolean beFollowed) {
        this.beFollowed = beFollowed;
    }

    public Integer getBarStarRole() {
        return barStarRole;
    }

    public void setBarStarRole(Integer barStarRole) {
        this.barStarRole = barStarRole;
    }

    public SingerInfo getBarStar() {
        return barStar;
    }

    public void setBarStar(SingerInfo barStar) {
        this.barStar = barStar;
    }

    public Integer getBarRole() {
        return barRole;
    }

    public void setBarRole(Integer barRole) {
        this.barRole = barRole;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    /**
     * Lists fields up to beFollowed; barStarRole, barStar, barRole and signCount do not appear in
     * the output.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", gender='" + gender + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", mobile='" + mobile + '\'' +
                ", birthDate=" + birthDate +
                ", signature='" + signature + '\'' +
                ", tags=" + tags +
                ", isThirdAccount=" + isThirdAccount +
                ", isFirstSetting=" + isFirstSetting +
                ", background='" + background + '\'' +
                ", followersAmount=" + followersAmount +
                ", fansAmount=" + fansAmount +
                ", blogAmount=" + blogAmount +
                ", browseAmount=" + browseAmount +
                ", followed=" + followed +
                ", beFollowed=" + beFollowed +
                '}';
    }

    /**
     * Looks labels up through the application context, so gender text follows the app's current
     * locale.
     */
    private String getString(@StringRes int resId) {
        return MyApplication.getContext().getString(resId);
    }

    /**
     * True only when the account is third-party and mobile is null or empty; for example, a
     * third-party account with mobile "" needs a phone bound, while an account whose flag is null
     * never does.
     */
    public boolean isNeedBindPhone() {
        return isThirdAccount != null && isThirdAccount && TextUtils.isEmpty(mobile);
    }
}
