/*
 * Stand-in for Nordic's Android DFU library (no.nordicsemi.android:dfu). The code was written against a
 * pre-AndroidX release (1.8.x, the last one on the support library); no pre-AndroidX release is served by
 * any registry this build can reach (Maven Central holds only 1.11.1 and later, all AndroidX based).
 * Only the members the app calls are here. It performs no firmware transfer: a started service
 * reports an error to the registered progress listeners.
 */
package no.nordicsemi.android.dfu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the registered progress listeners; DfuBaseService reports to them on the main thread.
 */
public final class DfuServiceListenerHelper {

    private static final List<DfuProgressListener> listeners = new CopyOnWriteArrayList<>();

    private DfuServiceListenerHelper() {
    }

    public static void registerProgressListener(Context context, DfuProgressListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterProgressListener(Context context, DfuProgressListener listener) {
        listeners.remove(listener);
    }

    static void notifyDeviceConnecting(final String address) {
        post(new Runnable() {
            @Override
            public void run() {
                for (DfuProgressListener l : listeners) l.onDeviceConnecting(address);
            }
        });
    }

    static void notifyError(final String address, final int error, final int errorType, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                for (DfuProgressListener l : listeners) l.onError(address, error, errorType, message);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
