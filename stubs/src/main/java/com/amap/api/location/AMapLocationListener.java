/*
 * STAND-IN for the AMap (高德地图) location SDK, an outside location service that cannot be had here.
 * It is not a rebuild of that SDK: it holds only the members AT0060 calls. The position it reports
 * is the one given through AMapLocationClient.setTestLocation(...).
 */
package com.amap.api.location;

/**
 * Receives fixes from an AMapLocationClient (stand-in).
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
