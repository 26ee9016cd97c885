/*
 * Holds one distance with its unit, plus a metric string and a normalized value, and can be passed
 * between Android components as a Parcelable. getDistanceText builds display text from value and
 * unit only. writeToParcel and the Parcel constructor must handle the four fields in the same
 * order.
 */
package com.miterix.sunbar.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

public class DistanceBean implements Parcelable {

    private static final String TAG = "DistanceBean";

    private float value;
    private String metric;
    private float normalizedValue;
    private String unit;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public float getNormalizedValue() {
        return normalizedValue;
    }

    public void setNormalizedValue(float normalizedValue) {
        this.normalizedValue = normalizedValue;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDistanceText() {
        if (TextUtils.equals(unit, "km")) {
            // In kilometres, values above 1 show one decimal (2.34 gives "2.3km") and the rest are
            // shown in metres (0.5 gives "500m"); exactly 1 gives "1000m". Locale.CHINA keeps the
            // decimal separator a dot whatever the device locale.
            return value > 1 ? String.format(Locale.CHINA, "%.1fkm", value) : String.format(Locale.CHINA, "%.0fm", value * 1000);
        } else if (TextUtils.equals(unit, "m")) {
            // In metres, values above 1000 switch to kilometres (1500 gives "1.5km"), while
            // exactly 1000 stays "1000m".
            return value > 1000 ? String.format(Locale.CHINA, "%.1fkm", value / 1000) : String.format(Locale.CHINA, "%.0fm", value);
        } else {
            // Any other unit, including null, yields empty text rather than a number without a
            // unit.
            return "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.value);
        dest.writeString(this.metric);
        dest.writeFloat(this.normalizedValue);
        dest.writeString(this.unit);
    }

    protected DistanceBean(Parcel in) {
        this.value = in.readFloat();
        this.metric = in.readString();
        this.normalizedValue = in.readFloat();
        this.unit = in.readString();
    }

    public static final Parcelable.Creator<DistanceBean> CREATOR = new Parcelable.Creator<DistanceBean>() {
        @Override
        public DistanceBean createFromParcel(Parcel source) {
            return new DistanceBean(source);
        }

        @Override
        public DistanceBean[] newArray(int size) {
            return new DistanceBean[size];
        }
    };
}
