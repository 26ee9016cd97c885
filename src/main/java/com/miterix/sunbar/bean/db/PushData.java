/*
 * Models one push message: fromJson parses it from JSON, PushDataDao keeps it as a row of the
 * PUSH_DATA table, and isNeedSysBarNotify picks out three sub-types. The type and subType
 * constants give the values those fields are compared with. PushDataDao.readEntity calls the
 * 17-argument constructor when loading a row, while Gson and callers that fill fields through
 * setters use the empty one.
 */
package com.miterix.sunbar.bean.db;

import android.text.TextUtils;

import com.miterix.sunbar.MyApplication;
import com.miterix.sunbar.bean.UserInfo;

import java.util.List;

/**
 * 推送来的数据
 */
public class PushData {

    /**
     * Values the type field is expected to carry; as plain strings, they must match the pushed
     * JSON exactly.
     */
    public static final String TYPE_SYS_TRANS = "sysTrans";//系统透传
    public static final String TYPE_SYS_NOTIFY = "sysNoti";//系统通知
    public static final String TYPE_INDIVIDUAL_TRANS = "individualTrans";//个人透传
    public static final String TYPE_INDIVIDUAL_NOTIFY = "individualNoti";//个人通知

    /**
     * Values for subType; isNeedSysBarNotify returns true for createTip, followUser and
     * flowerBlog.
     */
    public static final String SUBTYPE_CREATE_TIP = "createTip";//创建贴士
    public static final String SUBTYPE_CREATE_BLOG = "createBlog";//创建博客
    public static final String SUBTYPE_RECOMMEND_BLOG = "recommendBlog";//推荐博客
    public static final String SUBTYPE_FOLLOW_USER = "followUser";//被人关注
    public static final String SUBTYPE_FLOWER_BLOG = "flowerBlog";//给博客加花

    /**
     * Primary key, stored as column _id; after an insert, PushDataDao.updateKeyAfterInsert writes
     * the generated row id here.
     */
    private long nid;
    private String pushId;
    private String pushFrom;
    /**
     * Kept in the database as JSON text through ConverterUserInfo, not as separate columns.
     */
    private UserInfo pushFromInfo;
    //对该推送的简单分类
    private String type;
    //对该推送的细分分类，用于不同的消息处理
    private String subType;

    private String title;
    private String content;
    /**
     * Like targetUserIdList, stored as a single text column through ConverterStringList.
     */
    private List<String> icons;
    private long time;
    private String extraInfo;
    private long createTime;
    private String taskGroupName;

    private String iconString;
    //目标用户ID
    private List<String> targetUserIdList;

    /**
     * Stored as INTEGER 1 or 0 and read back as true for any non-zero value.
     */
    private boolean isRead;
    private String myId;

    /**
     * Argument order follows the PUSH_DATA column order, and PushDataDao.readEntity passes cursor
     * values in exactly this order, so adding or moving a field means changing both places.
     */
    public PushData(long nid, String pushId, String pushFrom,
            UserInfo pushFromInfo, String type, String subType, String title,
            String content, List<String> icons, long time, String extraInfo,
            long createTime, String taskGroupName, String iconString,
            List<String> targetUserIdList, boolean isRead, String myId) {
        this.nid = nid;
        this.pushId = pushId;
        this.pushFrom = pushFrom;
        this.pushFromInfo = pushFromInfo;
        this.type = type;
        this.subType = subType;
        this.title = title;
        this.content = content;
        this.icons = icons;
        this.time = time;
        this.extraInfo = extraInfo;
        this.createTime = createTime;
        this.taskGroupName = taskGroupName;
        this.iconString = iconString;
        this.targetUserIdList = targetUserIdList;
        this.isRead = isRead;
        this.myId = myId;
    }

    public PushData() {
    }

    /**
     * Gson fills the fields whose names match JSON keys; absent keys leave defaults such as 0,
     * false or null, and malformed JSON throws JsonSyntaxException.
     */
    public static PushData fromJson(String pushJson){
        return MyApplication.getGson().fromJson(pushJson,PushData.class);
    }

    public long getNid() {
        return this.nid;
    }

    public void setNid(long nid) {
        this.nid = nid;
    }

    public String getPushId() {
        return this.pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getPushFrom() {
        return this.pushFrom;
    }

    public void setPushFrom(String pushFrom) {
        this.pushFrom = pushFrom;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return this.subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTaskGroupName() {
        return this.taskGroupName;
    }

    public void setTaskGroupName(String taskGroupName) {
        this.taskGroupName = taskGroupName;
    }

    public String getIconString() {
        return this.iconString;
    }

    public void setIconString(String iconString) {
        this.iconString = iconString;
    }

    /**
     * isRead/setRead and getIsRead/setIsRead read and write the same flag; PushDataDao uses the
     * getIsRead/setIsRead pair.
     */
    public boolean isRead() {
        return this.isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public List<String> getIcons() {
        return this.icons;
    }

    public void setIcons(List<String> icons) {
        this.icons = icons;
    }

    public UserInfo getPushFromInfo() {
        return this.pushFromInfo;
    }

    public void setPushFromInfo(UserInfo pushFromInfo) {
        this.pushFromInfo = pushFromInfo;
    }

    public List<String> getTargetUserIdList() {
        return this.targetUserIdList;
    }

    public void setTargetUserIdList(List<String> targetUserIdList) {
        this.targetUserIdList = targetUserIdList;
    }

    @Override
    public String toString() {
        return "PushData{, " +
                "nid='" + nid + '\'' +
                ", pushId='" + pushId + '\'' +
                ", pushFrom='" + pushFrom + '\'' +
                ", pushFromInfo=" + pushFromInfo +
                ", type='" + type + '\'' +
                ", subType='" + subType + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", icons=" + icons +
                ", time=" + time +
                ", extraInfo='" + extraInfo + '\'' +
                ", createTime=" + createTime +
                ", taskGroupName='" + taskGroupName + '\'' +
                ", iconString='" + iconString + '\'' +
                ", targetUserIdList=" + targetUserIdList +
                ", isRead=" + isRead +
                '}';
    }

    /**
     * Boxed overload: the value is unboxed, so passing null throws NullPointerException; the DAO
     * passes long values, which select setNid(long) instead.
     */
    public void setNid(Long nid) {
        this.nid = nid;
    }

    public String getMyId() {
        return this.myId;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }

    /**
     * TextUtils.equals treats null and a string as different, so a null subType yields false. For
     * example, subType "followUser" gives true, while "createBlog" or "recommendBlog" gives false.
     */
    public boolean isNeedSysBarNotify() {
        return TextUtils.equals(subType,SUBTYPE_FLOWER_BLOG) ||
                TextUtils.equals(subType,SUBTYPE_FOLLOW_USER) ||
                TextUtils.equals(subType,SUBTYPE_CREATE_TIP);
    }
}
