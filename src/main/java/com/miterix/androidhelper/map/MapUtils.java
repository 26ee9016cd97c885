package com.miterix.androidhelper.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miterix.androidhelper.amap.AMapLoc;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.utils.LogUtils;

/**
 * 调用第三方地图 App
 */
public class MapUtils {

    private static final String TAG = "MapUtils";

    public static final String PACKAGE_AMAP = "com.autonavi.minimap";

    public static boolean isAMapInstall(Context context) {
        return CommonUtils.isAppInstall(context, PACKAGE_AMAP);
    }

    /**
     * 用高德地图 App 导航到目的地 (its navi URI: dev=0 means the point is in AMap's own coordinates)
     *
     * @param poiName 目的地名称
     * @param dest    目的地坐标
     */
    public static void navAMap(Context context, String poiName, AMapLoc dest) {
        // A null poiName becomes an empty parameter, while dest must not be null; the builder
        // percent-encodes each value.
        Uri uri = new Uri.Builder().scheme("androidamap").authority("navi")
                .appendQueryParameter("sourceApplication", context.getPackageName())
                .appendQueryParameter("poiname", poiName == null ? "" : poiName)
                .appendQueryParameter("lat", String.valueOf(dest.getLatitude()))
                .appendQueryParameter("lon", String.valueOf(dest.getLongitude()))
                .appendQueryParameter("dev", "0")
                .appendQueryParameter("style", "2")
                .build();
        LogUtils.d(TAG, "navAMap: " + uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(PACKAGE_AMAP);
        // NEW_TASK lets a Context that is not an Activity, such as the application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
