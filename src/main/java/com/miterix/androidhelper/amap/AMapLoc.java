/*
 * Holds a latitude/longitude pair as plain doubles and converts it on demand into the AMap map and
 * search point types. It can copy a device location fix or take raw coordinates.
 */
package com.miterix.androidhelper.amap;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapLoc {
    public final static String LATITUDE = "Latitude";
    public final static String LONGITUDE = "Longitude";
    private static final String TAG = "AMapLoc";
    private double latitude;
    private double longitude;

    public AMapLoc() {
    }

    /**
     * A null location leaves both coordinates at their default 0.0.
     */
    public AMapLoc(AMapLocation location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public AMapLoc(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Each call builds a new point from the current fields, so later setter calls do not change
     * points already returned.
     */
    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(latitude, longitude);
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitudeObject() {
        return latitude;
    }

    public Double getLongitudeObject() {
        return longitude;
    }
}
