/*
 * Stand-in for the Sinocare multicriteria SDK (com.sinocare.multicriteriasdk), which is not served by
 * any registry this build can reach. Only the members the app calls are here.
 */
package com.sinocare.multicriteriasdk.msg;

import android.content.Context;
import android.util.Log;

import com.sinocare.multicriteriasdk.MulticriteriaSDKManager;
import com.sinocare.multicriteriasdk.bean.DeviceDetectionData;
import com.sinocare.multicriteriasdk.entity.DeviceDetectionState;
import com.sinocare.multicriteriasdk.entity.SNDevice;

/** Hands what a device driver decoded to the SDK's callbacks. */
public class SnDeviceReceiver {
    public static void sendState(Context context, SNDevice device, DeviceDetectionState state) {
        // SnCallBack has no detection-state callback; the state is only logged.
        Log.d("SnDeviceReceiver", device.getMac() + " " + state.getState());
    }

    public static void sendData(Context context, SNDevice device, DeviceDetectionData data) {
        MulticriteriaSDKManager.deliverData(device, data);
    }
}
