/*
 * Hosts an AMap 2D map inside the shared activity base and forwards the activity lifecycle to the
 * map view. By default onCreate inflates a layout holding the map and toolbar and passes the map
 * to initMap. A subclass that sets isCustomerLayout skips that step and has to call initMap itself
 * with its own MapView. initMap caches the AMap and its UI settings and builds the GaodeMap
 * helper, which enableLocationSelf installs as the location source. The camera and marker helpers
 * all go through the cached AMap, so initMap must run before any of them.
 */
package com.miterix.sunbar.base;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.miterix.androidhelper.amap.AMapLoc;
import com.miterix.androidhelper.callback.MapCallBack;
import com.miterix.androidhelper.map.GaodeMap;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.view.SunbarToolbar;

public class BaseMapActivity extends BaseSunbarActivity {

    private static final String TAG = "BaseMapActivity";
    protected MapView mMapView;
    private AMap mAMap;
    private UiSettings mUiSettings;
    protected GaodeMap mGaodeMap;
    protected SunbarToolbar mToolbar;

    private float mDefaultZoomLevel = 15f;
    /**
     * Read right after super.onCreate, so a subclass must set it (for example with
     * setCustomerLayout) before calling this class's onCreate.
     */
    protected boolean isCustomerLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isCustomerLayout) {
            setContentView(R.layout.activity_base_map);
            mMapView = findViewById(R.id.base_map);
            mToolbar = findViewById(R.id.toolbar);
            initMap(mMapView, savedInstanceState);
        }
    }

    /**
     * Forwards the saved state to the MapView's own onCreate, then caches its AMap and UI
     * settings. The callback given to GaodeMap only logs connect, disconnect and location changes,
     * and ignores failures.
     */
    protected void initMap(MapView mapView, Bundle savedInstanceState) {
        this.mMapView = mapView;
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        mUiSettings = mAMap.getUiSettings();
        mGaodeMap = new GaodeMap(this, mAMap, new MapCallBack() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                LogUtils.d(TAG, "onLocationChanged: ");
            }

            @Override
            public void onLocationFailed() {

            }

            @Override
            public void locationConnect() {
                LogUtils.d(TAG, "locationConnect: ");
            }

            @Override
            public void locationDisconnect() {
                LogUtils.d(TAG, "locationDisconnect: ");
            }
        });
    }


    /**
     * Makes mGaodeMap the map's location source and shows the my-location button. When
     * isLocImmediately is false, my-location display is not switched on here.
     */
    public void enableLocationSelf(boolean isLocImmediately) {
        mAMap.setLocationSource(mGaodeMap);
        mUiSettings.setMyLocationButtonEnabled(true);
        if (isLocImmediately) {
            mAMap.setMyLocationEnabled(true);
        }
    }


    /**
     * Builds a full camera position from target, zoom, tilt and rotation. The FloatRange
     * annotations on tilt (0–30) and rotation (0–360) are lint hints and are not checked at run
     * time.
     */
    public void moveMapCenter(AMapLoc aMapLoc, float zoomLevel,
                              @FloatRange(from = 0.0, to = 30.0) float pitchAngle,
                              @FloatRange(from = 0.0, to = 360.0) float yawAngle, boolean isSmooth) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                aMapLoc.getLatLng(), zoomLevel, pitchAngle, yawAngle));
        updateMapView(cameraUpdate, isSmooth);
    }


    /**
     * 移动地图到指定位置
     *
     * @param zoomLevel 缩放等级，小于0时使用默认缩放等级
     * @param isSmooth  是否变化之间加入平滑过度
     */
    public void moveMapCenter(AMapLoc aMapLoc, float zoomLevel, boolean isSmooth) {
        // A negative zoom falls back to the default of 15, so moveMapCenter(loc, -1, true)
        // animates to loc at zoom 15 with no tilt or rotation. A zoom of 0 is passed through as a
        // real zoom level.
        moveMapCenter(aMapLoc, zoomLevel < 0 ? mDefaultZoomLevel : zoomLevel, 0, 0, isSmooth);
    }

    /**
     * 更新地图视图
     *
     * @param isSmooth false 移动到指定位置；true 相机变化到指定位置
     */
    public void updateMapView(CameraUpdate cameraUpdate, boolean isSmooth) {
        // animateCamera eases to the new position, while moveCamera jumps there at once.
        if (isSmooth) {
            mAMap.animateCamera(cameraUpdate);
        } else {
            mAMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * This and the following lifecycle callbacks call mMapView, so initMap must have set it before
     * the activity resumes, pauses, saves state or is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }


    /**
     * Places the SDK's default pin at the location, with title and snippet for its info window.
     */
    private Marker addDefaultMark(AMapLoc aMapLoc, String title, String snippet) {
        MarkerOptions markerOption = new MarkerOptions()
                .position(aMapLoc.getLatLng())
                .title(title)
                .snippet(snippet);
        return mAMap.addMarker(markerOption);
    }


    /**
     * Like addDefaultMark, but decodes the drawable resource into a bitmap for the icon on every
     * call.
     */
    private Marker addIconMark(AMapLoc aMapLoc, String title, String snippet, @DrawableRes int iconRes) {
        MarkerOptions markerOption = new MarkerOptions()
                .position(aMapLoc.getLatLng())
                .title(title)
                .snippet(snippet)
                .icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(), iconRes)));
        return mAMap.addMarker(markerOption);
    }


    /**
     * 添加一个自定义的MarkerView；
     *
     * @param markerOptions 构造marker 加入地图显示
     */
    public Marker addCustomMarker(AMap.InfoWindowAdapter infoWindowAdapter,
                                  MarkerOptions markerOptions) {
        // The adapter is set for the whole map, so it replaces any earlier adapter for all
        // markers, not just this one. The new marker's info window is then opened right away.
        mAMap.setInfoWindowAdapter(infoWindowAdapter);
        Marker marker = mAMap.addMarker(markerOptions);
        marker.showInfoWindow();

        return marker;
    }

    public void setCustomerLayout(boolean customerLayout) {
        isCustomerLayout = customerLayout;
    }
}
