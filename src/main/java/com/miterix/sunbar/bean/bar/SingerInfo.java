/*
 * Holds a singer's real name, an integer role and a list of Bar objects, and lets instances travel
 * through an Android Parcel. writeToParcel and the protected Parcel constructor move the same
 * three fields, and CREATOR hands each incoming parcel to that constructor. getBarsNameText turns
 * the bar list into one display string.
 */
package com.miterix.sunbar.bean.bar;

import android.os.Parcel;
import android.os.Parcelable;

import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.sunbar.bean.Bar;

import java.util.List;

public class SingerInfo implements Parcelable {

    private static final String TAG = "SingerInfo";
    private String realName;
    private int role;
    private List<Bar> barList;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public List<Bar> getBarList() {
        return barList;
    }

    public void setBarList(List<Bar> barList) {
        this.barList = barList;
    }

    @Override
    public String toString() {
        return "SingerInfo{" +
                "realName='" + realName + '\'' +
                ", role=" + role +
                ", barList=" + barList +
                '}';
    }

    /**
     * Joins each bar's name with the ideographic comma "、", adding a separator only between items,
     * so bars named A, B and C give "A、B、C" and a single bar gives just its name. When
     * CommonUtils.isEmpty reports the list empty, the result is an empty string.
     */
    public String getBarsNameText() {
        String result;
        if (CommonUtils.isEmpty(barList)) {
            result = "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < barList.size(); i++) {
                stringBuilder.append(barList.get(i).getName());
                if (i != barList.size() - 1) {
                    stringBuilder.append("、");
                }
            }
            result = stringBuilder.toString();
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets a UserInfo carry its bar star between screens. Order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.realName);
        dest.writeInt(this.role);
        // A null list is written as a length of -1, which createTypedArrayList reads back as null
        // rather than as an empty list.
        dest.writeTypedList(this.barList);
    }

    public SingerInfo() {
    }

    protected SingerInfo(Parcel in) {
        this.realName = in.readString();
        this.role = in.readInt();
        this.barList = in.createTypedArrayList(Bar.CREATOR);
    }

    public static final Creator<SingerInfo> CREATOR = new Creator<SingerInfo>() {
        @Override
        public SingerInfo createFromParcel(Parcel source) {
            return new SingerInfo(source);
        }

        @Override
        public SingerInfo[] newArray(int size) {
            return new SingerInfo[size];
        }
    };
}
