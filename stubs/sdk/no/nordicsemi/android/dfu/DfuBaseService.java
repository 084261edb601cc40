/*
 * Stand-in for Nordic's Android DFU library (no.nordicsemi.android:dfu). The code was written against a
 * pre-AndroidX release (1.8.x, the last one on the support library); no pre-AndroidX release is served by
 * any registry this build can reach (Maven Central holds only 1.11.1 and later, all AndroidX based).
 * Only the members the app calls are here. It performs no firmware transfer: a started service
 * reports an error to the registered progress listeners.
 */
package no.nordicsemi.android.dfu;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;

/**
 * Base of the app's DFU services. This stand-in cannot write firmware, so each start request is
 * answered with onDeviceConnecting followed by onError.
 */
public abstract class DfuBaseService extends IntentService {

    static final String EXTRA_DEVICE_ADDRESS = "deviceAddress";
    static final String EXTRA_FILE_PATH = "filePath";
    static final String EXTRA_DISABLE_NOTIFICATION = "disableNotification";

    /** Error code and type reported by this stand-in (no transfer possible). */
    private static final int ERROR_NOT_AVAILABLE = 1;
    private static final int ERROR_TYPE_OTHER = 0;

    public DfuBaseService() {
        super("DfuBaseService");
    }

    /** The activity a DFU notification opens. */
    protected abstract Class<? extends Activity> getNotificationTarget();

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        DfuServiceListenerHelper.notifyDeviceConnecting(address);
        DfuServiceListenerHelper.notifyError(address, ERROR_NOT_AVAILABLE, ERROR_TYPE_OTHER,
                "DFU is not available in this build");
    }
}
