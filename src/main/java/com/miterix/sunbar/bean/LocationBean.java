/*
 * Holds one place. It is either filled through the setters, as Bar's map-search constructor does,
 * or rebuilt from a Parcel that writeToParcel wrote. getLocationBean turns the coordinates into an
 * AMapLoc for map calls.
 */
package com.miterix.sunbar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.miterix.androidhelper.amap.AMapLoc;

/**
 * A place: address text, city and coordinates. Parcel write order and read order must stay in
 * step.
 */
public class LocationBean implements Parcelable {

    private static final String TAG = "LocationBean";

    private String address;
    private String city;
    /**
     * The coordinate doubles default to 0.0, so a place whose coordinates were never set reads as
     * 0, 0 rather than as missing.
     */
    private double latitude;
    private double longitude;

    /**
     * An empty constructor is kept alongside the Parcel one so that callers can create a blank
     * place and fill it through the setters.
     */
    public LocationBean() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * The coordinates as a map point; a new object on every call.
     */
    public AMapLoc getLocationBean() {
        return new AMapLoc(latitude, longitude);
    }

    @Override
    public String toString() {
        return "LocationBean{" +
                "address='" + address + '\'' +
                ", city='" + city + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.city);
        // Latitude is written before longitude, matching the reads below. Both are doubles, so a
        // mismatched order would swap them without any error.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    protected LocationBean(Parcel in) {
        this.address = in.readString();
        this.city = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    /**
     * Used by Bar's readParcelable for its address and by any Intent or Bundle that carries a
     * LocationBean on its own.
     */
    public static final Creator<LocationBean> CREATOR = new Creator<LocationBean>() {
        @Override
        public LocationBean createFromParcel(Parcel source) {
            return new LocationBean(source);
        }

        @Override
        public LocationBean[] newArray(int size) {
            return new LocationBean[size];
        }
    };
}
