/*
 * Reads the battery level from payload byte 0 and the charging flag (value 1) from byte 1; shorter
 * payloads keep 0 and false.
 */
package com.pelnoro.uniondrugbox.ble.report

//电池信息
class BatteryReport(report: BaseDrugBoxReport) : BaseDrugBoxReport(report) {
    var battery:Int = 0
    var charge:Boolean = false

    init {
        data?.takeIf { it.size >= 2 }?.let { data ->
            battery = data[0].toInt()
            charge = data[1].toInt() == 1
            println("电量：$battery")
            println("充电状态：$charge")
        }
    }
}
