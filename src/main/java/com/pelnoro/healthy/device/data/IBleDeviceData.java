/*
 * Contract for a Bluetooth LE device record: connection flag, the Android BluetoothDevice, its MAC
 * address, and a battery value with getter and setter.
 */
package com.pelnoro.healthy.device.data;

import android.bluetooth.BluetoothDevice;

public interface IBleDeviceData {

    void setConnect(boolean connect);

    boolean isConnect();

    void setBluetoothDevice(BluetoothDevice bluetoothDevice);

    BluetoothDevice getBluetoothDevice();

    /**
     * 获取硬件Mac码
     */
    String getBleMac();

    /**
     * 获取电量
     */
    int getBattery();

    void setBattery(int battery);


}
