package com.pelnoro.healthy.device.drugbox

import com.pelnoro.healthy.device.drugbox.deviceReport.BaseDrugBoxReport

/**
 * Receives each device report, already parsed into a BaseDrugBoxReport.
 */
interface DrugBoxCmdCallback {
    fun deviceReport(data: BaseDrugBoxReport)
}
