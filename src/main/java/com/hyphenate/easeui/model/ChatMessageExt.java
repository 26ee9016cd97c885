/*
 * Holds the extra data attached to a chat message: sender and receiver names and icon URLs, a type
 * tag, and an embedded blog object. It can travel between Android components as a Parcelable or be
 * turned into JSON with Gson. setChatMessageExt fills every field in one call, building the blog
 * object from a JSON string and marking the message as a blog share.
 */
package com.hyphenate.easeui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public  class ChatMessageExt implements Parcelable{
    public static final String MESSAGE_TYPE_BLOG = "send_blog";

    /**
     * JSON fields: fromUserName, fromUserIconUrl, toUserName, toUserIconUrl,
     * type (send_blog), send_blog (object)
     */

    private String fromUserName;
    private String fromUserIconUrl;
    private String toUserName;
    private String toUserIconUrl;
    private String type;
    private BlogWrapper2 send_blog;

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserIconUrl() {
        return fromUserIconUrl;
    }

    public void setFromUserIconUrl(String fromUserIconUrl) {
        this.fromUserIconUrl = fromUserIconUrl;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getToUserIconUrl() {
        return toUserIconUrl;
    }

    public void setToUserIconUrl(String toUserIconUrl) {
        this.toUserIconUrl = toUserIconUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BlogWrapper2 getSend_blog() {
        return send_blog;
    }

    public String getBlogJson() {
        // Returns an empty string rather than null when no blog is attached, so callers can use
        // the result without a null check.
        return send_blog!=null?new Gson().toJson(send_blog):"";
    }

    public void setSend_blog(BlogWrapper2 send_blog) {
        this.send_blog = send_blog;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order, and the Parcel constructor must read them back in
        // exactly this order.
        dest.writeString(this.fromUserName);
        dest.writeString(this.fromUserIconUrl);
        dest.writeString(this.toUserName);
        dest.writeString(this.toUserIconUrl);
        dest.writeString(this.type);
        // The flags are passed on so the blog object uses the same write mode as its container.
        dest.writeParcelable(this.send_blog, flags);
    }

    public ChatMessageExt() {
    }

    protected ChatMessageExt(Parcel in) {
        this.fromUserName = in.readString();
        this.fromUserIconUrl = in.readString();
        this.toUserName = in.readString();
        this.toUserIconUrl = in.readString();
        this.type = in.readString();
        // Uses the blog class's loader so the nested Parcelable can be rebuilt.
        this.send_blog = in.readParcelable(BlogWrapper2.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChatMessageExt> CREATOR = new Parcelable.Creator<ChatMessageExt>() {
        @Override
        public ChatMessageExt createFromParcel(Parcel source) {
            return new ChatMessageExt(source);
        }

        @Override
        public ChatMessageExt[] newArray(int size) {
            return new ChatMessageExt[size];
        }
    };

    /**
     * Parses the blog from JSON with Gson and always sets the type to MESSAGE_TYPE_BLOG, whatever
     * it was before.
     */
    public void setChatMessageExt(String fromUserName, String fromUserIconUrl, String toUserName, String toUserIconUrl, String blogWrapper2Json) {
        setFromUserIconUrl(fromUserIconUrl);
        setFromUserName(fromUserName);
        setToUserName(toUserName);
        setToUserIconUrl(toUserIconUrl);
        setSend_blog(new Gson().fromJson(blogWrapper2Json,BlogWrapper2.class));
        setType(MESSAGE_TYPE_BLOG);
    }

    public String toJson() {
        // Gson skips static fields, so the output holds the five strings and the nested blog
        // object.
        return new Gson().toJson(this);
    }

}
