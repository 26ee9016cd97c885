/*
 * Carries one blog operation on the event bus: an operation code, the blog id, whether it
 * succeeded, and a source code that listeners compare with page constants. SunbarFragment reads
 * the operation and the source to decide whether to switch tabs.
 */
package com.miterix.sunbar.event;

/**
 * Description : 发布动态等事件
 */
public class BlogEvent {

    /**
     * Values stored in mOpera; of these, SunbarFragment acts only on OPERA_PUB.
     */
    public static final int OPERA_PUB = 1;
    public static final int OPERA_DELETE = 2;
    public static final int OPERA_REFRESH_BAR = 3;

    private int mOpera;
    private String blogId;
    private boolean isSucceed;
    private int  fromType;

    public BlogEvent(String blogId, int opera, boolean isSucceed, int fromType) {
        this.blogId = blogId;
        this.mOpera = opera;
        this.isSucceed = isSucceed;
        this.fromType = fromType;
    }
    /**
     * Leaves fromType at its default 0, so a listener comparing it with a page constant sees 0
     * unless setFromType is called.
     */
    public BlogEvent(String blogId, int opera, boolean isSucceed) {
        this.blogId = blogId;
        this.mOpera = opera;
        this.isSucceed = isSucceed;
    }

    public int getOpera() {
        return mOpera;
    }

    public void setOpera(int opera) {
        mOpera = opera;
    }

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public boolean isSucceed() {
        return isSucceed;
    }

    public void setSucceed(boolean succeed) {
        isSucceed = succeed;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    @Override
    public String toString() {
        // Prints only blogId and isSucceed; the operation and source codes are left out.
        return "BlogEvent{" +
                "blogId='" + blogId + '\'' +
                ", isSucceed=" + isSucceed +
                '}';
    }
}
