/*
 * Receives SinoBloodGlucoseHelper scan output: foundDevice for each result, then complete.
 */
package com.pelnoro.healthy.hwcenter.sino

import com.sinocare.multicriteriasdk.entity.SNDevice

interface SinoBloodGlucoseScanCallback {
    fun foundDevice(snDevice: SNDevice)
    fun complete()
}
