// Stand-in for the AMap location SDK's AMapLocationClient. The device (GPS, network location) is not
// rebuilt: this client reports the position given by system properties, read at each report:
//   sunbar.location.lat       latitude        (default 22.543099, Futian, Shenzhen)
//   sunbar.location.lng       longitude       (default 114.057868)
//   sunbar.location.city      city name       (default 深圳市)
//   sunbar.location.citycode  AMap city code  (default 0755)
//   sunbar.location.error     AMap error code (default 0 = a fix; e.g. 4 = no network)
// As on a device, an app without ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION gets error 12.
// Reports go to the listener on the main looper: one at once after startLocation, then one every
// 2000 ms (the SDK's default interval) until stopLocation or onDestroy.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final long INTERVAL_MS = 2000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            if (started) {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation(option.getLocationMode().name());
        location.setTime(System.currentTimeMillis());
        boolean permitted = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        int error = permitted ? Integer.parseInt(System.getProperty("sunbar.location.error", "0"))
                : AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION;
        location.setErrorCode(error);
        if (error == 0) {
            location.setLatitude(Double.parseDouble(System.getProperty("sunbar.location.lat", "22.543099")));
            location.setLongitude(Double.parseDouble(System.getProperty("sunbar.location.lng", "114.057868")));
            location.setCity(System.getProperty("sunbar.location.city", "深圳市"));
            location.setCityCode(System.getProperty("sunbar.location.citycode", "0755"));
        }
        return location;
    }
}
