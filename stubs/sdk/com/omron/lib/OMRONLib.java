/*
 * Stand-in for the Omron blood pressure monitor SDK (com.omron.lib), which is not served by any
 * package registry. Only the members the app calls are here. There is no Bluetooth: the "device"
 * is a Monitor stand-in set with setMonitor (by a test), whose name, id, address and readings
 * are handed to the app's callback on the main thread, as the SDK would after a scan.
 */
package com.omron.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.omron.lib.common.OMRONBLEErrMsg;
import com.omron.lib.device.DeviceType;
import com.omron.lib.model.BPData;

import java.util.ArrayList;
import java.util.List;

public class OMRONLib {

    /** Error codes of the stand-in. */
    public static final int ERR_NOT_REGISTERED = 1;
    public static final int ERR_NO_DEVICE = 2;
    public static final int ERR_WRONG_DEVICE = 3;

    public interface OmronBleCallBack {
        void onBindComplete(String deviceName, String deviceId, String address);

        void onFailure(OMRONBLEErrMsg errMsg);

        void onDataReadComplete(List<BPData> data);
    }

    /** A blood pressure monitor in reach: its advertised name, id, address and stored readings. */
    public static class Monitor {
        public final String name;
        public final String deviceId;
        public final String address;
        public final List<BPData> readings = new ArrayList<>();

        public Monitor(String name, String deviceId, String address, List<BPData> readings) {
            this.name = name;
            this.deviceId = deviceId;
            this.address = address;
            if (readings != null) {
                this.readings.addAll(readings);
            }
        }
    }

    private static final OMRONLib INSTANCE = new OMRONLib();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean registered;
    private Monitor monitor;

    public static OMRONLib getInstance() {
        return INSTANCE;
    }

    /** Puts a monitor in reach (null: none). */
    public void setMonitor(Monitor monitor) {
        this.monitor = monitor;
    }

    public boolean registerApp(String appKey, Context context) {
        registered = appKey != null && appKey.length() > 0;
        return registered;
    }

    public void bindDevice(Context context, DeviceType deviceType, final OmronBleCallBack callBack) {
        final Monitor m = monitor;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!registered) {
                    callBack.onFailure(new OMRONBLEErrMsg(ERR_NOT_REGISTERED, "app not registered"));
                } else if (m == null) {
                    callBack.onFailure(new OMRONBLEErrMsg(ERR_NO_DEVICE, "no device found"));
                } else {
                    callBack.onBindComplete(m.name, m.deviceId, m.address);
                }
            }
        });
    }

    /**
     * Reads the monitor's stored readings, then clears them (a monitor hands each reading over
     * once).
     */
    public void getDeviceData(Context context, final DeviceType deviceType, final String deviceId,
                              final OmronBleCallBack callBack, final String address) {
        final Monitor m = monitor;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!registered) {
                    callBack.onFailure(new OMRONBLEErrMsg(ERR_NOT_REGISTERED, "app not registered"));
                } else if (m == null) {
                    callBack.onFailure(new OMRONBLEErrMsg(ERR_NO_DEVICE, "no device found"));
                } else if ((deviceId != null && !deviceId.equals(m.deviceId))
                        || (address != null && !address.equals(m.address))
                        || (deviceType != null && (m.name == null || !m.name.startsWith(deviceType.getPrefix())))) {
                    callBack.onFailure(new OMRONBLEErrMsg(ERR_WRONG_DEVICE, "device not bound"));
                } else {
                    List<BPData> data = new ArrayList<>(m.readings);
                    m.readings.clear();
                    callBack.onDataReadComplete(data);
                }
            }
        });
    }

    /** Stops a bind or read in progress: no callback comes after it. */
    public void StopScan() {
        handler.removeCallbacksAndMessages(null);
    }
}
