/*
 * STAND-IN for the AMap (高德地图) location SDK, an outside location service that cannot be had here.
 * It is not a rebuild of that SDK: it holds only the members AT0060 calls. The position it reports
 * is the one given through AMapLocationClient.setTestLocation(...).
 */
package com.amap.api.location;

import android.location.Location;

/**
 * One fix (stand-in): a Location with an error code (0 = success) and the address parts.
 */
public class AMapLocation extends Location {

    private final int mErrorCode;
    private final String mAddress;
    private final String mProvince;
    private final String mCity;
    private final String mDistrict;
    private final String mStreet;
    private final String mStreetNum;

    AMapLocation(int errorCode, double latitude, double longitude, String address, String province,
            String city, String district, String street, String streetNum) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
        mErrorCode = errorCode;
        mAddress = address;
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mStreet = street;
        mStreetNum = streetNum;
    }

    /** 0 on success. */
    public int getErrorCode() {
        return mErrorCode;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }

    public String getStreetNum() {
        return mStreetNum;
    }
}
