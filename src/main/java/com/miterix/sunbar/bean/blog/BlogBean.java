package com.miterix.sunbar.bean.blog;

import com.miterix.sunbar.bean.LocationBean;

import java.util.List;

/**
 * A blog post: text, photo urls and place. Sent as is to publish a post, where barId names the
 * bar it is posted in and followBar asks to follow that bar too.
 */
public class BlogBean {

    private static final String TAG = "BlogBean";

    private String id;
    private String content;
    private List<String> photos;
    private LocationBean address;
    private String barId;
    private boolean followBar;
    private long createTime;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public LocationBean getAddress() {
        return address;
    }

    public void setAddress(LocationBean address) {
        this.address = address;
    }

    public void setBarId(String barId) {
        this.barId = barId;
    }

    public void setFollowBar(boolean followBar) {
        this.followBar = followBar;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        return "BlogBean{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", photos=" + photos +
                ", address=" + address +
                ", barId='" + barId + '\'' +
                ", followBar=" + followBar +
                ", createTime=" + createTime +
                '}';
    }
}
