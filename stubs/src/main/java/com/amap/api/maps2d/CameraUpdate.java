/*
 * STAND-IN for the AMap (高德地图) 2D map SDK, an outside map renderer that cannot be had here.
 * It is not a rebuild of that SDK: it holds only the members AT0060 calls, and it records what the
 * app asks of the map (camera zoom, markers, location source, my-location) instead of drawing tiles.
 */
package com.amap.api.maps2d;

/**
 * A camera change (stand-in): only a zoom level.
 */
public final class CameraUpdate {

    private final Float mZoom;

    CameraUpdate(Float zoom) {
        mZoom = zoom;
    }

    /** New zoom level, or null to keep it. */
    Float getZoom() {
        return mZoom;
    }
}
