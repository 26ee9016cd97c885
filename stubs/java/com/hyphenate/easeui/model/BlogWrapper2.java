// Stand-in for EaseUI's model.BlogWrapper2, which the project's copy of the library lacks. It is the app's
// com.miterix.sunbar.bean.blog.BlogWrapper2 (same fields, so ChatMessageExt reads the JSON of the app's
// toJson()) under the name ChatMessageExt uses. It goes through a Parcel as that JSON.
package com.hyphenate.easeui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class BlogWrapper2 extends com.miterix.sunbar.bean.blog.BlogWrapper2 implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Parcelable.Creator<BlogWrapper2> CREATOR = new Parcelable.Creator<BlogWrapper2>() {
        @Override
        public BlogWrapper2 createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), BlogWrapper2.class);
        }

        @Override
        public BlogWrapper2[] newArray(int size) {
            return new BlogWrapper2[size];
        }
    };
}
