/*
 * Success means the payload's first byte is 1; an empty payload counts as failure.
 */
package com.pelnoro.uniondrugbox.ble.report

//执行结果
class SimpleResultReport(report: BaseDrugBoxReport) : BaseDrugBoxReport(report) {
    val success:Boolean

    init {
        val data = data!!
        success = data.isNotEmpty() && data[0].toInt() == 1
    }

}
