/*
 * STAND-IN for the AMap (高德地图) 2D map SDK, an outside map renderer that cannot be had here.
 * It is not a rebuild of that SDK: it holds only the members AT0060 calls, and it records what the
 * app asks of the map (camera zoom, markers, location source, my-location) instead of drawing tiles.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The map view (stand-in): a plain FrameLayout usable from layout XML. It shows no map; it shows
 * the info window (title and snippet) of a marker whose showInfoWindow() was called.
 */
public class MapView extends FrameLayout {

    private final AMap mAMap;
    private final TextView mtvInfoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.rgb(226, 236, 226));
        mtvInfoWindow = new TextView(context);
        mtvInfoWindow.setBackgroundColor(Color.WHITE);
        mtvInfoWindow.setTextColor(Color.DKGRAY);
        mtvInfoWindow.setGravity(Gravity.CENTER);
        mtvInfoWindow.setPadding(16, 8, 16, 8);
        mtvInfoWindow.setVisibility(View.GONE);
        addView(mtvInfoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        mAMap = new AMap(this);
    }

    /** Lifecycle: nothing to restore in the stand-in. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** The map controller of this view. */
    public AMap getMap() {
        return mAMap;
    }

    /** Lifecycle: re-activates the location source when my-location is enabled. */
    public void onResume() {
        mAMap.onResume();
    }

    /** Lifecycle: deactivates the location source. */
    public void onPause() {
        mAMap.onPause();
    }

    /** Lifecycle: deactivates the location source. */
    public void onDestroy() {
        mAMap.onPause();
    }

    /** Lifecycle: nothing to save in the stand-in. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** Shows an info window text, or hides it when text is null. */
    void showInfoWindow(String text) {
        if (text == null) {
            mtvInfoWindow.setText("");
            mtvInfoWindow.setVisibility(View.GONE);
        } else {
            mtvInfoWindow.setText(text);
            mtvInfoWindow.setVisibility(View.VISIBLE);
        }
    }
}
