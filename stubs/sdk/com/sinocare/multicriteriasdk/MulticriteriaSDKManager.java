/*
 * Stand-in for the Sinocare multicriteria SDK (com.sinocare.multicriteriasdk), which is not served by
 * any registry this build can reach. Only the members the app calls are here; it talks to no
 * Bluetooth hardware and hands the app the readings of a StandInMeter that a test sets.
 */
package com.sinocare.multicriteriasdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sinocare.multicriteriasdk.bean.DeviceDetectionData;
import com.sinocare.multicriteriasdk.bean.SnDataEaka;
import com.sinocare.multicriteriasdk.entity.BluetoothParameters;
import com.sinocare.multicriteriasdk.entity.BoothDeviceConnectState;
import com.sinocare.multicriteriasdk.entity.DataSources;
import com.sinocare.multicriteriasdk.entity.SNDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks are posted to the main thread. A scan reports the stand-in meter when its name matches,
 * otherwise it completes with no result. startConnect connects only a device whose MAC is the
 * meter's.
 */
public class MulticriteriaSDKManager {
    private static final List<SnCallBack> callBacks = new ArrayList<>();
    private static final List<SNDevice> connected = new ArrayList<>();
    private static StandInMeter meter;
    private static ScanCallBack scanCallBack;
    private static Handler mainHandler;

    /** Test hook (not in the real SDK): the meter the stand-in talks to, or null for none. */
    public static synchronized void setStandInMeter(StandInMeter standInMeter) {
        meter = standInMeter;
    }

    public static synchronized StandInMeter getStandInMeter() {
        return meter;
    }

    private static synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    public static synchronized void scanDevice(Context context, String name, boolean filter, int timeout,
                                               final ScanCallBack callBack) {
        scanCallBack = callBack;
        final StandInMeter found = meter;
        post(new Runnable() {
            @Override
            public void run() {
                if (scanCallBack != callBack) return; // stopped meanwhile
                if (found != null && found.name.equals(name)) {
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(found.mac);
                    callBack.getScanResult(device);
                } else {
                    scanCallBack = null;
                    callBack.complete();
                }
            }
        });
    }

    public static synchronized void stopScan() {
        scanCallBack = null;
    }

    public static synchronized void addSnCallBack(SnCallBack callBack) {
        callBacks.add(callBack);
    }

    private static synchronized List<SnCallBack> callBacks() {
        return new ArrayList<>(callBacks);
    }

    private static synchronized SNDevice connectedDevice(String mac) {
        for (SNDevice device : connected) {
            if (device.getMac().equalsIgnoreCase(mac)) return device;
        }
        return null;
    }

    public static synchronized void startConnect(List<SNDevice> devices) {
        for (final SNDevice device : devices) {
            if (device == null || meter == null || !meter.mac.equalsIgnoreCase(device.getMac())) continue;
            if (connectedDevice(device.getMac()) == null) connected.add(device);
            sendState(device, BoothDeviceConnectState.CONNECTED);
        }
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    /** Hands over every reading the meter stores, as history (DataSources type 3). */
    public static void getHistoryData(SNDevice device, String sampleType) {
        StandInMeter current = getStandInMeter();
        if (device == null || current == null || connectedDevice(device.getMac()) == null) return;
        List<SnDataEaka> readings = current.getHistory();
        for (int i = 0; i < readings.size(); i++) {
            SnDataEaka reading = readings.get(i);
            reading.setMac(device.getMac());
            reading.setDataSources(new DataSources(3, i + 1, readings.size()));
            sendData(device, reading);
        }
    }

    public static void clearHistoryData(SNDevice device) {
        StandInMeter current = getStandInMeter();
        if (device == null || current == null || connectedDevice(device.getMac()) == null) return;
        synchronized (current.history) {
            current.history.clear();
        }
    }

    public static synchronized void disConectDevice(List<SNDevice> devices) {
        for (SNDevice device : devices) {
            if (device == null) continue;
            SNDevice known = connectedDevice(device.getMac());
            if (known != null) {
                connected.remove(known);
                sendState(device, BoothDeviceConnectState.DISCONNECTED);
            }
        }
    }

    public static void disConectBleDevice(List<BluetoothParameters> parameters) {
        List<SNDevice> devices = new ArrayList<>();
        for (BluetoothParameters parameter : parameters) {
            SNDevice known = connectedDevice(parameter.getMac());
            if (known != null) devices.add(known);
        }
        disConectDevice(devices);
    }

    static void deliverLive(StandInMeter from, SnDataEaka reading) {
        SNDevice device = connectedDevice(from.mac);
        if (device == null || getStandInMeter() != from) return;
        reading.setMac(device.getMac());
        reading.setDataSources(new DataSources(2, 1, 1));
        sendData(device, reading);
    }

    private static void sendState(final SNDevice device, int state) {
        final BoothDeviceConnectState connectState = new BoothDeviceConnectState(state);
        for (final SnCallBack callBack : callBacks()) {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onDeviceStateChange(device, connectState);
                }
            });
        }
    }

    private static void sendData(SNDevice device, SnDataEaka reading) {
        DeviceDetectionData data = new DeviceDetectionData();
        data.setSnDataEaka(reading);
        data.setCreateTime(System.currentTimeMillis() / 1000);
        deliverData(device, data);
    }

    /** Hands a reading to every registered callback on the main thread. */
    public static void deliverData(final SNDevice device, final DeviceDetectionData data) {
        for (final SnCallBack callBack : callBacks()) {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onDataComing(device, data);
                }
            });
        }
    }
}
