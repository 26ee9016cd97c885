/*
 * Wraps AMap search services for address work: building placeholder POIs, joining a POI's
 * administrative names into one address string, reverse geocoding a coordinate, and keyword POI
 * search inside a circle. The search methods build a query, attach the caller's listener and start
 * an asynchronous request, so results arrive only through that listener.
 */
package com.miterix.androidhelper.amap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiSearch;
import com.miterix.androidhelper.utils.LogUtils;

public class AddressUtils {

    /**
     * Matches the result code that AMap search listeners report on success.
     */
    public static final int CODE_POI_SUCCEED = 1000;

    private static final String TAG = "AddressUtils";


    /**
     * 获取全路径
     */
    public static String getAllRouteString(PoiItem poiItem) {
        // Parts are joined with no separator, and any null part appears as the text null.
        return poiItem.getProvinceName() + poiItem.getCityName()
                + poiItem.getAdName() + poiItem.getSnippet();
    }

    public static PoiItem getPoiItem(String addrName, LatLonPoint latLonPoint) {
        LogUtils.d(TAG, "getPoiItem: " + addrName);
        // The id and snippet are empty, and addrName goes in as the title. latLonPoint may be
        // null, as in the one-argument overload.
        PoiItem poiItem = new PoiItem("", latLonPoint, addrName, "");

        poiItem.setProvinceName("");
        poiItem.setCityName("");
        poiItem.setAdName("");
        return poiItem;
    }

    public static PoiItem getPoiItem(String addrName) {
        return getPoiItem(addrName, null);
    }

    /**
     * 坐标转地址
     *
     * @param xy               坐标
     * @param onGeocodeSearchListener 监听
     */
    public static void coordinate2Addr(Context context, LatLonPoint xy, GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
        // Reverse-geocodes within 200 metres of the point, reading the point as AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(xy, 200,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    public static void coordinate2Addr(Context context, AMapLocation xy, GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener) {
        // With a null location no search starts, and the listener is never called.
        if (xy != null) {
            coordinate2Addr(context, new AMapLoc(xy).getLatLonPoint(), onGeocodeSearchListener);
        }
    }

    /**
     * 关键字地址或者地址关键字附近的地址
     *
     * @param key           关键字
     * @param type          类型
     * @param city          城市
     * @param pageSize      每一页的数量
     * @param page          页码
     * @param center        附近
     * @param distance      范围
     * @param onSearchListener 回调
     */
    public static void search(Context context, String key, String type, String city, int pageSize, int page,
                              LatLonPoint center, int distance, PoiSearch.OnPoiSearchListener onSearchListener) {
        PoiSearch.Query query = new PoiSearch.Query(key, type, city);
        query.setPageSize(pageSize);
        query.setPageNum(page);//设置查询页码
        PoiSearch poiSearch = new PoiSearch(context, query);
        // Results are limited to a circle of distance metres around center, on top of the keyword,
        // type and city filters.
        poiSearch.setBound(new PoiSearch.SearchBound(center, distance));
        poiSearch.setOnPoiSearchListener(onSearchListener);
        poiSearch.searchPOIAsyn();
    }

}
