// Stand-in for AMap's AMapException.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;

    private final String mErrorType;

    public AMapException(String message, String errorType) {
        super(message);
        mErrorType = errorType;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public String getErrorType() {
        return mErrorType;
    }
}
