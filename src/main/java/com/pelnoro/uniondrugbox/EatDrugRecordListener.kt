package com.pelnoro.uniondrugbox

import com.pelnoro.uniondrugbox.ble.report.EatDrugRecord

/**
 * Records arrive as a List, so one call may carry several.
 */
interface EatDrugRecordListener {
    /**
     * 一次取药吃药被记录了；confirm tells the box they were taken in, so it lets them go.
     */
    fun notifyEatDrugRecord(records: List<EatDrugRecord>, confirm: () -> Unit)
}
