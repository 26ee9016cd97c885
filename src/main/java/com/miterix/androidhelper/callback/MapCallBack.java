/*
 * Listener for location updates: a new fix, a failed fix, and connect and disconnect events.
 */
package com.miterix.androidhelper.callback;

import com.amap.api.location.AMapLocation;

public interface MapCallBack {

    void onLocationChanged(AMapLocation address);

    void onLocationFailed();

    void locationConnect();

    void locationDisconnect();

}
