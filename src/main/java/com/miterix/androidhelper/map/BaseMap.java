/*
 * Base class for map wrappers. Every method here has an empty body, so each call is a no-op unless
 * a subclass overrides it. The overrides call super first and then act on their own map.
 */
package com.miterix.androidhelper.map;

import com.amap.api.maps2d.model.MyLocationStyle;
import com.miterix.androidhelper.bean.CustomMarkerOptions;

public class BaseMap {
    public void startLocation() {
    }

    public void initMap(MyLocationStyle myLocationStyle) {

    }

    public void initMap() {

    }

    public void addMarker(CustomMarkerOptions custMarkerOptions) {

    }

    public void clearMarker() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestory() {
    }

    public void setVisible(boolean flag) {
    }

    public void addTypeMarker(CustomMarkerOptions custMarkerOptions) {
    }

    public void setTypeVisible(String type, boolean flag) {
    }

    public void setTypeMarkerGone(String type) {
    }
}
