// Stand-in for AMap location (not served here): how a client locates.
package com.amap.api.location;

public class AMapLocationClientOption {
    private AMapLocationMode locationMode = AMapLocationMode.Battery_Saving;
    private boolean onceLocation;
    private boolean onceLocationLatest;
    private boolean needAddress = true;
    private long httpTimeOut = 30000;

    public enum AMapLocationMode {
        Battery_Saving
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLatest) {
        onceLocationLatest = onceLatest;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) {
        needAddress = need;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long millis) {
        httpTimeOut = millis;
        return this;
    }

    boolean isOnce() {
        return onceLocation || onceLocationLatest;
    }
}
