/*
 * Wraps the Sinocare multicriteria SDK's Bluetooth scan and turns its results into SNDevice
 * objects for a SinoBloodGlucoseScanCallback. Each scan result is paired with a fixed device type
 * value and the found MAC address, then passed on; the end of the scan is relayed unchanged.
 */
package com.pelnoro.healthy.hwcenter.sino

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.sinocare.multicriteriasdk.MulticriteriaSDKManager
import com.sinocare.multicriteriasdk.ScanCallBack
import com.sinocare.multicriteriasdk.entity.SNDevice
import com.sinocare.multicriteriasdk.utils.LogUtils

class SinoBloodGlucoseHelper  {
    fun scanDevice(context: Context,callback:SinoBloodGlucoseScanCallback){
        // The device name, true and 200 go to the SDK unchanged; the anonymous ScanCallBack lives
        // only as long as the SDK keeps it.
        MulticriteriaSDKManager.scanDevice(context, "BDE_WEIXIN_TTM", true, 200, object : ScanCallBack {
            override fun getScanResult(scanResult: BluetoothDevice) {
                // The type value 49 is fixed, so every device found here is reported as that same
                // type, whatever it actually is.
                val snDevice=SNDevice(49,scanResult.address)
               callback.foundDevice(snDevice)
            }
            override fun complete() {
                callback.complete()
            }
            override fun getData(bluetoothDevice: BluetoothDevice, data: ByteArray) {
                // Raw data is only logged, and only for devices with this exact name; none of it
                // reaches the callback.
                if(bluetoothDevice.name=="BDE_WEIXIN_TTM")
                LogUtils.d("scan "+"BDE_WEIXIN_TTM",""+data)
            }
        })
    }
}
