/*
 * Plain holder for one recommendation: a description string, the recommended user's UserInfo and a
 * list of recommended blogs. It has only accessors and toString and does no validation, so any
 * field may be null until it is set.
 */
package com.miterix.sunbar.bean.blog;

import com.miterix.sunbar.bean.UserInfo;

import java.util.List;

public class RecommendUser {

    private static final String TAG = "RecommendUser";
    /**
     * Free text that accompanies the recommendation; no format is enforced here.
     */
    private String recDesc;
    //推荐博客用户的基本信息
    private UserInfo userInfo;
    //推荐的博客的基本信息
    private List<BlogBean> blogList;

    public String getRecDesc() {
        return recDesc;
    }

    public void setRecDesc(String recDesc) {
        this.recDesc = recDesc;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<BlogBean> getBlogList() {
        return blogList;
    }

    public void setBlogList(List<BlogBean> blogList) {
        this.blogList = blogList;
    }

    @Override
    public String toString() {
        return "RecommendUser{" +
                "recDesc='" + recDesc + '\'' +
                ", userInfo=" + userInfo +
                ", blogList=" + blogList +
                '}';
    }
}
