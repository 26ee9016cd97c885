// Stand-in for the AMap search SDK's RegeocodeQuery (the search service is not rebuilt): a coordinate to name.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
    }
}
