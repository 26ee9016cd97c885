package com.miterix.androidhelper.bean;

import com.amap.api.maps2d.model.BitmapDescriptor;

/**
 * 地图标记的描述, 由 BaseMap.addMarker / addTypeMarker 转成地图的 MarkerOptions
 */
public class CustomMarkerOptions {

    private String mTitle;
    private double mLatitude;
    private double mLongitude;
    // anchor of the icon: bottom centre, so the icon's tip sits on the point
    private float mAnchor_x = 0.5f;
    private float mAnchor_y = 1.0f;
    private boolean mDraggable;
    private float mIndex; // z-index
    private BitmapDescriptor mIconBitmap;
    private Object object; // kept on the marker
    private String type; // kept in the marker's snippet

    public String getmTitle() {
        return mTitle;
    }

    public double getmLatitude() {
        return mLatitude;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    public float getmAnchor_x() {
        return mAnchor_x;
    }

    public float getmAnchor_y() {
        return mAnchor_y;
    }

    public boolean ismDraggable() {
        return mDraggable;
    }

    public float getmIndex() {
        return mIndex;
    }

    public BitmapDescriptor getmIconBitmap() {
        return mIconBitmap;
    }

    public Object getObject() {
        return object;
    }

    public String getType() {
        return type;
    }
}
