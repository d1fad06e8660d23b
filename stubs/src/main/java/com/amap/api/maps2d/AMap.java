/*
 * STAND-IN for the AMap (高德地图) 2D map SDK, an outside map renderer that cannot be had here.
 * It is not a rebuild of that SDK: it holds only the members AT0060 calls, and it records what the
 * app asks of the map (camera zoom, markers, location source, my-location) instead of drawing tiles.
 */
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map controller (stand-in). It records the camera zoom, the markers, the location source and
 * the last my-location fix.
 * <p>
 * Like the real map, it calls LocationSource.activate(listener) once my-location is enabled with a
 * source set, deactivate() when the view pauses, and activate(listener) again when it resumes.
 */
public class AMap {

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private float mZoom = 10.0F;
    private LocationSource mLocationSource;
    private boolean mMyLocationEnabled;
    private boolean mActive;
    /** Paused between MapView.onPause and onResume; a new view counts as running. */
    private boolean mPaused;
    private Location mMyLocation;

    /** Receives fixes from the location source: the my-location dot. */
    private final LocationSource.OnLocationChangedListener mOnLocationChangedListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    mMyLocation = location;
                }
            };

    AMap(MapView mapView) {
        mMapView = mapView;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.getZoom() != null) {
            mZoom = update.getZoom();
        }
    }

    /** The stand-in draws no my-location dot: the style is not used. */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setLocationSource(LocationSource source) {
        if (mLocationSource != source) {
            deactivateSource();
        }
        mLocationSource = source;
        activateSource();
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        if (enabled) {
            activateSource();
        } else {
            deactivateSource();
        }
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /** Removes every marker and hides the info window. */
    public void clear() {
        mMarkers.clear();
        mMapView.showInfoWindow(null);
    }

    /** Adds a marker with the options' current values. */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Marker.InfoWindowHost() {
            @Override
            public void show(Marker m) {
                if (mMarkers.contains(m)) {
                    mMapView.showInfoWindow(m.getTitle() + "\n" + m.getSnippet());
                }
            }
        });
        mMarkers.add(marker);
        return marker;
    }

    /** Markers now on the map (read by tests). */
    public List<Marker> getMapScreenMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(mMarkers));
    }

    /** Camera zoom level (stand-in accessor, read by tests). */
    public float getZoom() {
        return mZoom;
    }

    /** The location source set by the app (stand-in accessor, read by tests). */
    public LocationSource getLocationSource() {
        return mLocationSource;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /** Last fix the location source reported, or null. */
    public Location getMyLocation() {
        return mMyLocation;
    }

    void onResume() {
        mPaused = false;
        activateSource();
    }

    void onPause() {
        mPaused = true;
        deactivateSource();
    }

    private void activateSource() {
        if (!mActive && !mPaused && mMyLocationEnabled && mLocationSource != null) {
            mActive = true;
            mLocationSource.activate(mOnLocationChangedListener);
        }
    }

    private void deactivateSource() {
        if (mActive) {
            mActive = false;
            mLocationSource.deactivate();
        }
    }
}
