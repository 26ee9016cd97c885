// Stand-in for the AMap 2D map SDK's LocationSource (the map renderer is not rebuilt): who tells the
// map its own position; the map activates it when its location layer is switched on.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
