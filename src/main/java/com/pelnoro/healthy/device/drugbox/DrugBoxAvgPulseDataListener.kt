/*
 * Callback that delivers an AvgPulseAndOxygenData result once it is ready.
 */
package com.pelnoro.healthy.device.drugbox

import com.pelnoro.healthy.device.drugbox.plus.AvgPulseAndOxygenData

interface DrugBoxAvgPulseDataListener {
    fun notifyAvgPulseDataReady(data: AvgPulseAndOxygenData)
}
