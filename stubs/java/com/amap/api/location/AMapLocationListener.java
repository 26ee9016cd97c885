// Stand-in for the AMap location SDK's AMapLocationListener (the device is not rebuilt): hears each position report.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
