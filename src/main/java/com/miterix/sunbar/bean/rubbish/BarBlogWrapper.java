/*
 * Holds a signed-in count and one page of BlogWrapper2 posts as a plain mutable pair with no
 * validation. Until a setter is called, signCount stays 0 and blogPage stays null.
 */
package com.miterix.sunbar.bean.rubbish;

import com.miterix.androidhelper.net.PageData;
import com.miterix.sunbar.bean.blog.BlogWrapper2;

/**
 * 酒吧签到人数与动态分页的数据包装类
 */
public class BarBlogWrapper {

    private static final String TAG = "BarBlogWrapper";

    /**
     * 该酒吧的签到人数
     */
    private int signCount;

    /**
     * 该酒吧的圈子动态信息
     */
    private PageData<BlogWrapper2> blogPage;

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public PageData<BlogWrapper2> getBlogPage() {
        return blogPage;
    }

    public void setBlogPage(PageData<BlogWrapper2> blogPage) {
        this.blogPage = blogPage;
    }

    @Override
    public String toString() {
        // String concatenation prints a null blogPage as the text null instead of throwing.
        return "BarBlogWrapper{" +
                "signCount=" + signCount +
                ", blogPage=" + blogPage +
                '}';
    }
}
