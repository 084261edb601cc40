/*
 * Callback for one-minute average pulse and oxygen data coming from the drug box.
 */
package com.pelnoro.uniondrugbox

import com.pelnoro.uniondrugbox.ble.avgplus.AvgPulseAndOxygenData

interface DrugBoxAvgPulseDataListener {
    /**
     * 一分钟的平均脉率数据开始传输
     */
    fun notifyAvgPulseDataReady(avgPulseAndOxygenData:AvgPulseAndOxygenData);
}
