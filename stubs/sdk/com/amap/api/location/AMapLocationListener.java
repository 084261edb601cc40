// Stand-in for AMap location (not served here): gets each location attempt.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
