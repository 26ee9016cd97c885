// Stand-in for the AMap search SDK's GeocodeResult (the search service is not rebuilt): a type the listener names.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
