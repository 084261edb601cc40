/*
 * Stand-in for the Sinocare multicriteria SDK (com.sinocare.multicriteriasdk), which is not served by
 * any registry this build can reach. Only the members the app calls are here; it talks to no
 * Bluetooth hardware and hands the app the readings of a StandInMeter that a test sets.
 */
package com.sinocare.multicriteriasdk;

import com.sinocare.multicriteriasdk.bean.DeviceDetectionData;
import com.sinocare.multicriteriasdk.entity.BoothDeviceConnectState;
import com.sinocare.multicriteriasdk.entity.SNDevice;

public interface SnCallBack {
    void onDeviceStateChange(SNDevice device, BoothDeviceConnectState state);

    void onDataComing(SNDevice device, DeviceDetectionData data);
}
