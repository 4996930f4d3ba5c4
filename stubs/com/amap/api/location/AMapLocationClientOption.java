// Stand-in for AMap's AMapLocationClientOption. The stand-in client always answers one fix, from
// what the device last knew, so the options change nothing.
package com.amap.api.location;

public class AMapLocationClientOption {

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
