/*
 * Adapts an AMap view and an AMap location client to the BaseMap calls. It serves as the map's
 * LocationSource and as the client's listener. initMap registers this object as the map's location
 * source and enables the my-location layer. The map then calls activate, which starts a
 * high-accuracy client. Each fix is passed to the map's listener, and successful ones go on to the
 * MapCallBack. The first fix with positive latitude and longitude stops the client. Added markers
 * are kept in mMarkerList, so they can be shown, hidden or removed as a group, or by the type
 * stored in their snippet.
 */
package com.miterix.androidhelper.map;

import android.app.Activity;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.miterix.androidhelper.bean.CustomMarkerOptions;
import com.miterix.androidhelper.callback.MapCallBack;
import com.miterix.androidhelper.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GaodeMap extends BaseMap implements LocationSource, AMapLocationListener {
    private static final String TAG = "UJG_GaodeMap";
    /**
     * Used as the Context for the location client.
     */
    private Activity mAct;
    /**
     * Null when built with the two-argument constructor; every map call checks for that.
     */
    private AMap mMap;
    /*定位*/
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * A non-null value means a client is running. startLocation only builds one when this is null,
     * and deactivate sets it back to null.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private MyLocationStyle mMyLocationStyle;
    /**
     * Holds the markers added by addMarker and addTypeMarker, in insertion order.
     */
    public List<Marker> mMarkerList = new ArrayList<>();
    /**
     * Scratch list used only inside setTypeMarkerGone, and emptied at its end.
     */
    public List<Marker> mCopyofMarkerList = new ArrayList<>();
    private MapCallBack mMapCallBack;
    /**
     * Set from every fix with error code 0, before the positive-coordinate check.
     */
    private double mCurLat;
    private double mCurLng;

    public GaodeMap(Activity act, AMap map, MapCallBack mapCallBack) {
        mAct = act;
        mMap = map;
        mMapCallBack = mapCallBack;
    }

    public GaodeMap(Activity act, MapCallBack mapCallBack) {
        mAct = act;
        mMapCallBack = mapCallBack;
    }

    @Override
    public void initMap(MyLocationStyle myLocationStyle) {
        super.initMap(myLocationStyle);
        mMyLocationStyle = myLocationStyle;
        if (null != mMap) {
            Log.d("mapactivity", "mapactivity init map not null");
            mMap.setLocationSource(this);//设置定位监听
            mMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
            mMap.setMyLocationStyle(mMyLocationStyle);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
        }
    }

    @Override
    public void initMap() {
        super.initMap();
        if (null != mMap) {
            mMap.setLocationSource(this);//设置定位监听
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
        }
    }

    @Override
    public void startLocation() {
        super.startLocation();
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(mAct);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /*************************定位方法*******************************/
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is what draws the map's own location marker; it stays null when no map is
        // attached.
        mListener = onLocationChangedListener;
        Log.d(TAG, "activate");
        startLocation();
    }

    @Override
    public void deactivate() {
        // The listener is cleared first. The client is then stopped, destroyed and dropped, so the
        // next startLocation builds a new one.
        mListener = null;
        Log.d(TAG, "deactivate");
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.v(TAG, "onLocationChanged=" + (aMapLocation == null ? null : aMapLocation.getLatitude()));
        if (mListener != null) {
            LogUtils.d(TAG, "onLocationChanged: 显示系统小蓝点");
            mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
        }
        if (mMapCallBack != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                if (null != mMap) {
                    // Zoom level 15 is applied on each successful fix while a map is attached.
                    mMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                }
                mCurLat = aMapLocation.getLatitude();
                mCurLng = aMapLocation.getLongitude();
                // For example, (31.2, 121.4) passes: location stops and the callback gets the fix.
                // (0, 0) or any negative coordinate goes to onLocationFailed, and the client keeps
                // running.
                if (aMapLocation.getLatitude() > 0 && aMapLocation.getLongitude() > 0) {
                    // Runs before the callback and clears mListener, so later fixes stop reaching
                    // the map.
                    deactivate();//关闭定位
                    mMapCallBack.onLocationChanged(aMapLocation);
                } else {
                    mMapCallBack.onLocationFailed();
                }
            }
        }
    }
    /*************************定位方法*******************************/


    @Override
    public void addMarker(CustomMarkerOptions custMarkerOptions) {
        super.addMarker(custMarkerOptions);
        Log.d(TAG, "addMarker");
        // A null options object or a missing map adds nothing.
        if (null != mMap && custMarkerOptions != null) {
            Log.d(TAG, "addMarker=" + custMarkerOptions.getmLatitude());
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.title(custMarkerOptions.getmTitle());
            markerOption.position(new LatLng(custMarkerOptions.getmLatitude(),
                    custMarkerOptions.getmLongitude()));
            markerOption.anchor(custMarkerOptions.getmAnchor_x(), custMarkerOptions.getmAnchor_y());
            markerOption.draggable(custMarkerOptions.ismDraggable());
            markerOption.zIndex(custMarkerOptions.getmIndex());
            markerOption.icon(custMarkerOptions.getmIconBitmap());
            Marker marker = mMap.addMarker(markerOption);
            // The caller's payload travels with the marker and can be read back with getObject.
            marker.setObject(custMarkerOptions.getObject());
            mMarkerList.add(marker);
        }
    }

    @Override
    public void clearMarker() {
        super.clearMarker();
        Log.d(TAG, "mMarkerList.clear()");
        // The markers are taken off the map, while mMarkerList keeps its entries.
        if (mMarkerList != null && mMarkerList.size() > 0) {
            for (Marker marker : mMarkerList) {
                marker.remove();
            }
        }
    }

    @Override
    public void setVisible(boolean flag) {
        super.setVisible(flag);
        Log.d(TAG, "mMarkerList.setVisible()");
        // Applies the same visibility to every tracked marker, whatever its type.
        if (mMarkerList != null && mMarkerList.size() > 0) {
            for (Marker marker : mMarkerList) {
                marker.setVisible(flag);
            }
        }
    }

    @Override
    public void addTypeMarker(CustomMarkerOptions custMarkerOptions) {
        // The base method called here is a no-op.
        super.addMarker(custMarkerOptions);
        Log.d(TAG, "addMarker");
        if (null != mMap && custMarkerOptions != null) {
            Log.d(TAG, "addMarker=" + custMarkerOptions.getmLatitude());
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.title(custMarkerOptions.getmTitle());
            // the type is kept in the snippet so markers can be looked up by type
            markerOption.snippet(custMarkerOptions.getType());
            markerOption.position(new LatLng(custMarkerOptions.getmLatitude(),
                    custMarkerOptions.getmLongitude()));
            markerOption.anchor(custMarkerOptions.getmAnchor_x(), custMarkerOptions.getmAnchor_y());
            markerOption.draggable(custMarkerOptions.ismDraggable());
            markerOption.zIndex(custMarkerOptions.getmIndex());
            markerOption.icon(custMarkerOptions.getmIconBitmap());
            Marker marker = mMap.addMarker(markerOption);
            marker.setObject(custMarkerOptions.getObject());
            mMarkerList.add(marker);
        }
    }

    @Override
    public void setTypeVisible(String type, boolean flag) {
        // Only markers whose snippet equals type are changed. Markers from addMarker get no
        // snippet, so they are never matched here.
        super.setVisible(flag);
        Log.d(TAG, "markerTypeMap.setTypeVisible() type=" + type);
        for (Marker marker : mMarkerList) {
            if (marker.getSnippet() != null && marker.getSnippet().equals(type)) {
                Log.d(TAG, "setTypeVisible  visible:"+flag);
                marker.setVisible(flag);
            }
        }
    }

    @Override
    public void setTypeMarkerGone(String type) {
        // iterate over a copy so markers can be removed from mMarkerList
        mCopyofMarkerList.addAll(mMarkerList);
        for (Marker marker : mCopyofMarkerList) {
            if (marker.getSnippet() != null && marker.getSnippet().equals(type)) {
                marker.remove();
                // Both the map and the tracking list lose the marker.
                mMarkerList.remove(marker);
            }
        }
        if (null != mMap) {
            // Asks the map to redraw after the removals.
            mMap.invalidate();
        }
        // Cleared so the copy does not pile up entries across calls.
        mCopyofMarkerList.clear();
    }
}
