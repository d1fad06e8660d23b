/*
 * STAND-IN for the AMap (高德地图) 2D map SDK, an outside map renderer that cannot be had here.
 * It is not a rebuild of that SDK: it holds only the members AT0060 calls, and it records what the
 * app asks of the map (camera zoom, markers, location source, my-location) instead of drawing tiles.
 */
package com.amap.api.maps2d;

import android.location.Location;

/**
 * A source of my-location fixes for the map (stand-in). The map calls activate() when it wants
 * fixes and deactivate() when it no longer does.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    /** The map's receiver of fixes. */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
