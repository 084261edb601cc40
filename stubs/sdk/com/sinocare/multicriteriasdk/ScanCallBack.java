/*
 * Stand-in for the Sinocare multicriteria SDK (com.sinocare.multicriteriasdk), which is not served by
 * any registry this build can reach. Only the members the app calls are here; it talks to no
 * Bluetooth hardware and hands the app the readings of a StandInMeter that a test sets.
 */
package com.sinocare.multicriteriasdk;

import android.bluetooth.BluetoothDevice;

public interface ScanCallBack {
    void getScanResult(BluetoothDevice bluetoothDevice);

    void complete();

    void getData(BluetoothDevice bluetoothDevice, byte[] data);
}
