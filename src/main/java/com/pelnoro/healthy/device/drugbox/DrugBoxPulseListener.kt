/*
 * Callbacks for a pulse test: whether it became ready, each averaged pulse reading, and
 * completion.
 */
package com.pelnoro.healthy.device.drugbox

import com.pelnoro.healthy.device.drugbox.plus.AvgPulseData

interface DrugBoxPulseListener {
    fun notifyTestPulseReady(isSuccess: Boolean)
    fun notifyOneAvgPulseHappen(data: AvgPulseData)
    fun notifyTestPulseFinish()
}
