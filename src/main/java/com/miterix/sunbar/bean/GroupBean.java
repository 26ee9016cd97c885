/*
 * Holds a bar's group chat and is parcelled inside Bar. writeToParcel and the Parcel constructor
 * handle groupId and then name, and that order must match.
 */
package com.miterix.sunbar.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group chat: its chat-server group id and its name.
 */
public class GroupBean implements Parcelable {

    private static final String TAG = "GroupBean";

    /**
     * This is the value Bar.getGroupId returns, and it may be null if the server left it out.
     */
    private String groupId;
    private String name;

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "GroupBean{" +
                "groupId='" + groupId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeString(this.name);
    }

    protected GroupBean(Parcel in) {
        this.groupId = in.readString();
        this.name = in.readString();
    }

    /**
     * Bar reads its group through this CREATOR using GroupBean's class loader.
     */
    public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
        @Override
        public GroupBean createFromParcel(Parcel source) {
            return new GroupBean(source);
        }

        @Override
        public GroupBean[] newArray(int size) {
            return new GroupBean[size];
        }
    };
}
