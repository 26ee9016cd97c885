/*
 * Builds the data for a report about either a blog post or a user. Each of the two constructors
 * fills the target ids, sets contentType and stores the chosen reason label as desc. It then calls
 * setTypeByStr, which turns that label into a tipOffType code by comparing it with the app's
 * string resources. The label must therefore come from the same resources and locale.
 * MyApplication's context must be ready before any label is mapped.
 */
package com.miterix.sunbar.bean;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.miterix.sunbar.MyApplication;
import com.miterix.sunbar.R;
import com.miterix.sunbar.bean.blog.BlogWrapper2;

import java.util.List;

/**
 * 举报请求数据
 */

public class TipOff {
    /**
     * Content type codes; the blog constructor sets MOVEMENT and the user constructor sets USER.
     */
    public static final int CONTENT_TYPE_MOVEMENT = 1;
    public static final int CONTENT_TYPE_USER = 2;

    /**
     * Reason codes chosen by setTypeByStr, one for each of the four report label resources.
     */
    public static final int TYPE_POLITICAL = 0;
    public static final int TYPE_PORNOGRAPHIC = 1;
    public static final int TYPE_MARKETING = 2;
    public static final int TYPE_OTHER = -1;

    /**
     * 被举报用户id
     */
    private String targetUserId;
    /**
     * 被举报内容id
     */
    private String targetId;
    /**
     * 举报内容类型
     */
    private Integer contentType;
    /**
     * 举报类型
     */
    private Integer tipOffType;
    /**
     * 描述
     */
    private String desc;
    /**
     * json
     */
    private String extJson;
    /**
     * 照片list
     */
    private List<String> snapshots;

    /**
     * Reports a blog post: targetId is the post id, and targetUserId stays null when the wrapper
     * carries no user.
     */
    public TipOff(BlogWrapper2 wrapper, String typeString) {
        this.targetId = wrapper.getId();
        this.targetUserId = wrapper.getUser() == null ? null : wrapper.getUser().getId();
        this.contentType = TipOff.CONTENT_TYPE_MOVEMENT;
        this.desc = typeString;
        setTypeByStr(typeString);
    }

    /**
     * Reports a user directly, so targetId stays null and only targetUserId identifies the target.
     */
    public TipOff(String userId, String typeString) {
        this.targetUserId = userId;
        this.contentType = TipOff.CONTENT_TYPE_USER;
        this.desc = typeString;
        setTypeByStr(typeString);
    }

    public TipOff() {
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Integer getTipOffType() {
        return tipOffType;
    }

    public void setTipOffType(Integer tipOffType) {
        this.tipOffType = tipOffType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExtJson() {
        return extJson;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public List<String> getSnapshots() {
        return snapshots;
    }

    public void setSnapshots(List<String> snapshots) {
        this.snapshots = snapshots;
    }

    /**
     * Compares the given text with each localized label in turn. If it matches none of them,
     * including when it is null, tipOffType keeps its previous value, which is null on a fresh
     * instance.
     */
    public void setTypeByStr(String type) {
        if (TextUtils.equals(type, getString(R.string.report_marketing))) {
            this.tipOffType = TipOff.TYPE_MARKETING;
        } else if (TextUtils.equals(type, getString(R.string.report_pornographic))) {
            this.tipOffType = TipOff.TYPE_PORNOGRAPHIC;
        } else if (TextUtils.equals(type, getString(R.string.report_political))) {
            this.tipOffType = TipOff.TYPE_POLITICAL;
        } else if (TextUtils.equals(type, getString(R.string.report_other))) {
            this.tipOffType = TipOff.TYPE_OTHER;
        }
    }

    /**
     * Resolves the resource through the application context, so it follows the app's current
     * locale.
     */
    private String getString(@StringRes int resId) {
        return MyApplication.getContext().getString(resId);
    }
}
