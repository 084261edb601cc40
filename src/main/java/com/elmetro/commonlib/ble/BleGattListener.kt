package com.elmetro.commonlib.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

/**
 * GATT events of one connection, passed on by BleDeviceHelper.BleGattCallback.
 */
interface BleGattListener {
    //服务已发现，设备可用
    fun deviceConnect(gatt: BluetoothGatt?)

    //连接断开
    fun deviceDisconnect()

    //连接失败
    fun deviceConnectFailed()

    fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?)

    fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int)

    fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int)

    fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {}
}
