/*
 * STAND-IN for the AMap (高德地图) 2D map SDK, an outside map renderer that cannot be had here.
 * It is not a rebuild of that SDK: it holds only the members AT0060 calls, and it records what the
 * app asks of the map (camera zoom, markers, location source, my-location) instead of drawing tiles.
 */
package com.amap.api.maps2d;

/**
 * Map controls (stand-in): the stand-in draws no controls, so the switches do nothing.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }
}
