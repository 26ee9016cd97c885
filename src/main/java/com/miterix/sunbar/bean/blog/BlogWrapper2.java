package com.miterix.sunbar.bean.blog;

import com.miterix.androidhelper.net.PageData;
import com.miterix.sunbar.MyApplication;
import com.miterix.sunbar.bean.LocationBean;
import com.miterix.sunbar.bean.UserInfo;

import java.util.List;

/**
 * A feed item: the blog, its author and what the viewer sees around it (whether the viewer liked
 * it, the first likers, the rewards it received). likeUsers is always sent, with a content list.
 */
public class BlogWrapper2 {

    private static final String TAG = "BlogWrapper2";

    private BlogBean blog;
    private UserInfo user;
    private boolean liked;
    private PageData<UserInfo> likeUsers;
    /**
     * Sum of the rewards the blog received, in fen.
     */
    private int rewardAmount;

    /**
     * The blog's id.
     */
    public String getId() {
        return blog.getId();
    }

    public BlogBean getBlog() {
        return blog;
    }

    public String getContent() {
        return blog.getContent();
    }

    public List<String> getPhotos() {
        return blog.getPhotos();
    }

    public LocationBean getLocation() {
        return blog.getAddress();
    }

    public long getCreateTime() {
        return blog.getCreateTime();
    }

    public UserInfo getUser() {
        return user;
    }

    public String getUserIconUrl() {
        return user == null ? null : user.getIconUrl();
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public PageData<UserInfo> getLikeUsers() {
        return likeUsers;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String toJson() {
        return MyApplication.getGson().toJson(this);
    }

    @Override
    public String toString() {
        return "BlogWrapper2{" +
                "blog=" + blog +
                ", user=" + user +
                ", liked=" + liked +
                ", likeUsers=" + likeUsers +
                ", rewardAmount=" + rewardAmount +
                '}';
    }
}
