// Stand-in for the AMap search SDK's PoiSearch. The search service cannot be had: this searches the
// places in core.PoiTable. A place matches when the keyword (if any) is in its name, address or type,
// the type (if any) is in its type, the city (if any) is its city name or city code, and it lies within
// the bound's radius (if a bound is set; then the nearest come first). Pages are numbered from 1 (0
// counts as 1), 20 places a page unless set. The answer (code 1000) is posted on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    public static final int CODE_SUCCESS = 1000;

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public String getQueryString() {
            return keyword;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(search(), query);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        final LatLonPoint center = bound == null ? null : bound.center;
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem item : PoiTable.all()) {
            if (matches(item) && (center == null
                    || distanceBetween(center, item.getLatLonPoint()) <= bound.radius)) {
                found.add(item);
            }
        }
        if (center != null) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(distanceBetween(center, a.getLatLonPoint()),
                            distanceBetween(center, b.getLatLonPoint()));
                }
            });
        }
        int size = query.pageSize > 0 ? query.pageSize : 20;
        int from = (Math.max(query.pageNum, 1) - 1) * size;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < found.size() && i < from + size; i++) {
            page.add(found.get(i));
        }
        return page;
    }

    private boolean matches(PoiItem item) {
        String keyword = query.keyword == null ? "" : query.keyword.trim().toLowerCase();
        if (!keyword.isEmpty() && !item.getTitle().toLowerCase().contains(keyword)
                && !item.getSnippet().toLowerCase().contains(keyword)
                && !item.getTypeDes().toLowerCase().contains(keyword)) {
            return false;
        }
        if (!TextUtils.isEmpty(query.type) && !item.getTypeDes().contains(query.type)) {
            return false;
        }
        String city = query.city;
        return TextUtils.isEmpty(city) || city.equals(item.getCityCode()) || item.getCityName().startsWith(city);
    }

    /** Great-circle distance in metres. */
    private static double distanceBetween(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
