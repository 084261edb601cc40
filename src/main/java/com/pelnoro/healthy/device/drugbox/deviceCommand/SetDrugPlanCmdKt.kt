/*
 * Builds the schedule payload for SetDrugPlanCmd: a flag byte (default or non-default), then a
 * 6-byte record per plan entry, so n valid entries give 1 + 6n bytes.
 */
package com.pelnoro.healthy.device.drugbox.deviceCommand

import com.pelnoro.healthy.healthy.data.SyncPlanData

fun producePlanData(planDataList: List<SyncPlanData>, isDefault: Boolean): ByteArray {
    var data = arrayListOf<Byte>()
    data.add(if(isDefault) 0x01.toByte() else 0x02.toByte())
    planDataList.forEach {
        val bytes = ByteArray(6)
        bytes[0] = it.groupId.toByte()
        bytes[1] = it.sendId.toByte()
        //02: 提醒时间 小时
        //03: 提醒时间 分钟
        val list = it.tipTime.split(":")
        // An entry without both an hour and a minute is dropped entirely, and the loop moves on to
        // the next plan.
        if (list.size >= 2) {
            bytes[2] = list[0].toByte()
            bytes[3] = list[1].toByte()
        } else {
            println("错误的服药计划时间：${it.tipTime}")
            return@forEach
        }
        // The interval is stored little-endian: 300 gives the bytes 44 and 1.
        bytes[4] = (it.interval % 0x100).toByte()
        bytes[5] = (it.interval / 0x100).toByte()
        val cmd = "生成一条服药计划：${bytes.contentToString()}"
        println(cmd)
        data.addAll(bytes.asList())
    }
    val rs = data.toByteArray()
    val cmd = "服药计划数据：${rs.contentToString()}"
    println(cmd)
    return rs
}
