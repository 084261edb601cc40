// Stand-in for AMap location (not served here): startLocation() reports, on the main thread, the
// newest last-known location of Android's LocationManager; when there is none, the point a test set
// with setFallbackLocation; when neither, a failed attempt (error code 12). Once-mode reports one
// attempt; continuous mode repeats every 2 s until stopLocation().
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final int ERROR_NO_FIX = 12;
    private static final long INTERVAL_MILLIS = 2000;
    private static volatile Location fallbackLocation;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.isOnce()) {
                started = false;
            } else {
                handler.postDelayed(this, INTERVAL_MILLIS);
            }
            if (listener != null) {
                listener.onLocationChanged(currentFix());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** For tests only: the point reported when Android has no last-known location; null for none. */
    public static void setFallbackLocation(Location location) {
        fallbackLocation = location;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    private AMapLocation currentFix() {
        Location best = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            try {
                for (String provider : manager.getProviders(true)) {
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null && (best == null || last.getTime() > best.getTime())) {
                        best = last;
                    }
                }
            } catch (SecurityException noPermission) {
                best = null;
            }
        }
        if (best == null) {
            best = fallbackLocation;
        }
        if (best == null) {
            AMapLocation failed = new AMapLocation("amap");
            failed.setErrorCode(ERROR_NO_FIX);
            return failed;
        }
        return new AMapLocation(best);
    }
}
