/*
 * Callback that receives each device report as a BaseDrugBoxReport.
 */
package com.pelnoro.healthy.device.drugbox

import com.pelnoro.uniondrugbox.ble.report.BaseDrugBoxReport

interface DrugBoxCmdCallback {
    fun deviceReport(data: BaseDrugBoxReport)
}
