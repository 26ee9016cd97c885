// Stand-in for the AMap search SDK's RegeocodeResult (the search service is not rebuilt): the answer
// to a reverse geocode; no caller reads its content.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    RegeocodeResult() {
    }
}
