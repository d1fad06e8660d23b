/*
 * STAND-IN for the AMap (高德地图) 2D map SDK, an outside map renderer that cannot be had here.
 * It is not a rebuild of that SDK: it holds only the members AT0060 calls, and it records what the
 * app asks of the map (camera zoom, markers, location source, my-location) instead of drawing tiles.
 */
package com.amap.api.maps2d.model;

/**
 * A marker on the map (stand-in), holding the values its options had when it was added.
 */
public final class Marker {

    /** The map side that shows an info window (set by AMap). */
    public interface InfoWindowHost {
        void show(Marker marker);
    }

    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private final InfoWindowHost mHost;
    private boolean mInfoWindowShown;

    /** Made by AMap.addMarker. */
    public Marker(MarkerOptions options, InfoWindowHost host) {
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
        mHost = host;
    }

    /** Shows the title and snippet over the map. */
    public void showInfoWindow() {
        mInfoWindowShown = true;
        mHost.show(this);
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }
}
