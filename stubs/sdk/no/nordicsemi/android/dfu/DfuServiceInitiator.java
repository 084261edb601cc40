/*
 * Stand-in for Nordic's Android DFU library (no.nordicsemi.android:dfu). The code was written against a
 * pre-AndroidX release (1.8.x, the last one on the support library); no pre-AndroidX release is served by
 * any registry this build can reach (Maven Central holds only 1.11.1 and later, all AndroidX based).
 * Only the members the app calls are here. A started service links to the device at the address given, writes it
 * the zip given over its DFU service's control point and packet characteristics, and reports progress, completion
 * or an error to the registered progress listeners.
 */
package no.nordicsemi.android.dfu;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * Builds the start request for a DfuBaseService subclass: target address and firmware zip.
 */
public final class DfuServiceInitiator {

    public static final String NOTIFICATION_CHANNEL_DFU = "dfu";

    private final String deviceAddress;
    private boolean disableNotification = false;
    private String filePath;

    public DfuServiceInitiator(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public DfuServiceInitiator setDisableNotification(boolean disableNotification) {
        this.disableNotification = disableNotification;
        return this;
    }

    public DfuServiceInitiator setZip(String path) {
        this.filePath = path;
        return this;
    }

    public void start(Context context, Class<? extends DfuBaseService> service) {
        Intent intent = new Intent(context, service);
        intent.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, deviceAddress);
        intent.putExtra(DfuBaseService.EXTRA_FILE_PATH, filePath);
        intent.putExtra(DfuBaseService.EXTRA_DISABLE_NOTIFICATION, disableNotification);
        context.startService(intent);
    }

    /** Needs API 26; callers check the version first. */
    public static void createDfuNotificationChannel(Context context) {
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_DFU, "DFU", NotificationManager.IMPORTANCE_LOW);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }
}
