package com.elmetro.commonlib.ble

/**
 * Receives a device's connection state and the raw bytes it sends.
 */
interface BleDeviceListener {
    fun onDeviceConnect(connected: Boolean)
    fun onDataReceived(data: ByteArray?)
}
