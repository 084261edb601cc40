/*
 * Stand-in for Nordic's Android DFU library (no.nordicsemi.android:dfu). The code was written against a
 * pre-AndroidX release (1.8.x, the last one on the support library); no pre-AndroidX release is served by
 * any registry this build can reach (Maven Central holds only 1.11.1 and later, all AndroidX based).
 * Only the members the app calls are here. A started service links to the device at the address given, writes it
 * the zip given over its DFU service's control point and packet characteristics, and reports progress, completion
 * or an error to the registered progress listeners.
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

    /** One report, as each listener hears it. */
    interface Report {
        void to(DfuProgressListener listener);
    }

    static void report(final Report report) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DfuProgressListener l : listeners) report.to(l);
            }
        });
    }
}
