/*
 * STAND-IN for the AMap (高德地图) location SDK, an outside location service that cannot be had here.
 * It is not a rebuild of that SDK: it holds only the members AT0060 calls. The position it reports
 * is the one given through AMapLocationClient.setTestLocation(...).
 */
package com.amap.api.location;

/**
 * Options of a location client (stand-in): the interval between fixes.
 */
public class AMapLocationClientOption {

    /** Location mode. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    /** Interval between fixes in ms (the SDK's default is 2000). */
    private long mInterval = 2000L;

    /** The stand-in has one way of locating: the mode is not used. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        mInterval = interval;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }
}
