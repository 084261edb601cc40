/*
 * Single callback that receives any device report as a BaseDrugBoxReport.
 */
package com.pelnoro.uniondrugbox

import com.pelnoro.uniondrugbox.ble.report.BaseDrugBoxReport

interface DrugBoxCmdCallback {
    fun deviceReport(report: BaseDrugBoxReport)
}
