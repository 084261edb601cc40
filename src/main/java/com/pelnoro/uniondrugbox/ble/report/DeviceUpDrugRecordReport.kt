/*
 * Splits the payload into 9-byte chunks, turns each into an EatDrugRecord and can export them as a
 * JSON array.
 */
package com.pelnoro.uniondrugbox.ble.report

import org.json.JSONArray

/**
 * 药盒上报的服药记录
 */
class DeviceUpDrugRecordReport(report: BaseDrugBoxReport) : BaseDrugBoxReport(report) {
    var recordList: ArrayList<EatDrugRecord> = arrayListOf()

    init {
        data?.let { data1 ->
            // 每 9 字节为一条记录
            val count: Int = data1.size / 9 - 1
            var start: Int = 0
            var eachData: ByteArray
            for (index in 0..count) {
                eachData = ByteArray(9)
                data1.copyInto(eachData, 0, start, start + 9)
                start += 9
                recordList.add(EatDrugRecord(eachData))
            }
        }
    }

    fun getDataJSONArray() = JSONArray().apply {
        recordList.forEach {
            // A record whose JSON building throws is left out of the array.
            try {
                put(it.getJSONObject())
            } catch (e: Exception) {
            }
        }
    }
}
