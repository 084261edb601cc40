package com.elmetro.commonlib.ble

import android.bluetooth.le.ScanResult

/**
 * Callbacks for a BLE scan.
 */
interface BleScanListener {
    //发现蓝牙设备
    fun foundDevice(result: ScanResult)

    //蓝牙不可用
    fun bleDisabled()

    //扫描设备失败
    fun scanDeviceFailed()
}
