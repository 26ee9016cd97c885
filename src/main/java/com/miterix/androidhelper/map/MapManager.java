package com.miterix.androidhelper.map;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.miterix.androidhelper.amap.AMapLoc;
import com.miterix.androidhelper.callback.MapCallBack;

/**
 * Static holder for the last location passed to setAMapLocation. startLocation never writes it;
 * results go only to the callback.
 */
public class MapManager {

    private static AMapLocation mAMapLocation;

    private static GaodeMap mLocatingMap;


    public static void startLocation(Activity act, MapCallBack mapCallBack) {
        // Each call builds a new map-less GaodeMap with its own location client, and stops the
        // client of the call before, which may still be waiting for a fix.
        if (mLocatingMap != null) {
            mLocatingMap.deactivate();
        }
        mLocatingMap = new GaodeMap(act, mapCallBack);
        mLocatingMap.startLocation();
    }

    public static AMapLocation getAMapLocation() {
        return mAMapLocation;
    }

    public static void setAMapLocation(AMapLocation aMapLocation) {
        MapManager.mAMapLocation = aMapLocation;
    }

    public static String getCityCode() {
        // These getters return null until a location has been set.
        return mAMapLocation == null ? null : mAMapLocation.getCityCode();
    }

    public static String getCity() {
        return mAMapLocation == null ? null : mAMapLocation.getCity();
    }

    public static AMapLoc getAMapLoc() {
        return mAMapLocation == null ? null : new AMapLoc(mAMapLocation);
    }
}
