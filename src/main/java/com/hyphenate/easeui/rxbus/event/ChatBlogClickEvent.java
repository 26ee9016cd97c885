/*
 * Event posted with a blog id and an operation code, to be read back by subscribers.
 */
package com.hyphenate.easeui.rxbus.event;

public class ChatBlogClickEvent {

    /**
     * Operation codes stored in mOperate; the setter accepts any int, not only these two.
     */
    public static final int BLOG_CLICK = 1;
    public static final int BLOG_CLOSE = 2;

    private String mBlogId;
    private int mOperate;
    public ChatBlogClickEvent(String id,int operate) {
        this.mBlogId = id;
        this.mOperate=operate;
    }

    public String getBlogId() {
        return mBlogId;
    }

    public void setBlogId(String blogId) {
        this.mBlogId = blogId;
    }

    public void setOperate(int operate) {
        mOperate = operate;
    }

    public int getOperate() {
        return mOperate;
    }
}
