/*
 * Stand-in for Nordic's Android DFU library (no.nordicsemi.android:dfu). The code was written against a
 * pre-AndroidX release (1.8.x, the last one on the support library); no pre-AndroidX release is served by
 * any registry this build can reach (Maven Central holds only 1.11.1 and later, all AndroidX based).
 * Only the members the app calls are here. A started service links to the device at the address given, writes it
 * the zip given over its DFU service's control point and packet characteristics, and reports progress, completion
 * or an error to the registered progress listeners.
 */
package no.nordicsemi.android.dfu;

/**
 * Progress and outcome callbacks of a DFU run, delivered on the main thread.
 */
public interface DfuProgressListener {
    void onDeviceConnecting(String deviceAddress);

    void onDeviceConnected(String deviceAddress);

    void onDfuProcessStarting(String deviceAddress);

    void onDfuProcessStarted(String deviceAddress);

    void onEnablingDfuMode(String deviceAddress);

    void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal);

    void onFirmwareValidating(String deviceAddress);

    void onDeviceDisconnecting(String deviceAddress);

    void onDeviceDisconnected(String deviceAddress);

    void onDfuCompleted(String deviceAddress);

    void onDfuAborted(String deviceAddress);

    void onError(String deviceAddress, int error, int errorType, String message);
}
