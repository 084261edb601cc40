package app.device.eaka;

import android.content.Context;

import com.pelnoro.healthy.HealthyApplication;

/**
 * The application context the driver hands to SnDeviceReceiver.
 */
class AppContextHolder {
    static Context getContext() {
        return HealthyApplication.get();
    }
}
