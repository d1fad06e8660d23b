/*
 * STAND-IN for the AMap (高德地图) location SDK, an outside location service that cannot be had here.
 * It is not a rebuild of that SDK: it holds only the members AT0060 calls. The position it reports
 * is the one given through AMapLocationClient.setTestLocation(...).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The location client (stand-in). startLocation() reports a fix on the main thread at once and
 * then every option interval until stopLocation() / onDestroy().
 * <p>
 * The fix is the position last given to {@link #setTestLocation} (error code 0); while none is
 * given (or after {@link #clearTestLocation}) each fix fails with error code 13 and no position.
 * A test sets the position before the screen starts locating, e.g.
 * {@code AMapLocationClient.setTestLocation(31.23, 121.47, "上海市黄浦区人民大道200号", "上海市",
 * "上海市", "黄浦区", "人民大道", "200号");}
 */
public class AMapLocationClient {

    /** SDK error code of a failed fix (no position available). */
    private static final int ERROR_CODE_FAILURE_LOCATION = 13;

    private static AMapLocation sTestLocation;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mStarted;

    private final Runnable mReportTask = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            AMapLocation location = getTestLocation();
            if (mListener != null) {
                mListener.onLocationChanged(location);
            }
            if (mStarted) {
                mHandler.postDelayed(this, mOption.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    /**
     * Sets the position every client reports from now on (stand-in setting, for tests and the
     * start example).
     */
    public static synchronized void setTestLocation(double latitude, double longitude, String address,
            String province, String city, String district, String street, String streetNum) {
        sTestLocation = new AMapLocation(0, latitude, longitude, address, province, city, district,
                street, streetNum);
    }

    /** Forgets the position: fixes fail (error code 13) until a new one is set. */
    public static synchronized void clearTestLocation() {
        sTestLocation = null;
    }

    private static synchronized AMapLocation getTestLocation() {
        if (sTestLocation == null) {
            return new AMapLocation(ERROR_CODE_FAILURE_LOCATION, 0.0, 0.0, null, null, null, null,
                    null, null);
        }
        AMapLocation l = sTestLocation;
        return new AMapLocation(0, l.getLatitude(), l.getLongitude(), l.getAddress(), l.getProvince(),
                l.getCity(), l.getDistrict(), l.getStreet(), l.getStreetNum());
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    /** Starts reporting fixes (first one posted to the main thread at once). */
    public void startLocation() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(mReportTask);
    }

    /** Stops reporting fixes. */
    public void stopLocation() {
        mStarted = false;
        mHandler.removeCallbacks(mReportTask);
    }

    /** Stops and forgets the listener. */
    public void onDestroy() {
        stopLocation();
        mListener = null;
    }
}
