// Stand-in for AMap's AMapLocation: a fix with its place, or the error that stopped it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final int mErrorCode;
    private final String mErrorInfo;
    String mPoiName;
    String mAddress;

    /**
     * Package-private in this stub, unlike AMap's public constructors, so only this package makes
     * one.
     */
    AMapLocation(Location fix) {
        super(fix);
        mErrorCode = 0;
        mErrorInfo = "success";
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public String getPoiName() {
        return mPoiName;
    }

    public String getAddress() {
        return mAddress;
    }
}
