/*
 * Serializes drug plans into one flag byte, 0x01 when isDefault is true and 0x02 otherwise,
 * followed by six bytes per plan: groupId, sendId, hour, minute, then interval as low and high
 * byte.
 */
@file:JvmName("SetDrugPlanCmdKt")

package com.pelnoro.uniondrugbox.ble.cmd

import com.pelnoro.uniondrugbox.plan.PlanData

/**
 * 组装要传给服药盒的服药计划数据
 */
fun producePlanData(planDataList: List<PlanData>?, isDefault: Boolean): ByteArray {
    val tplValues: MutableList<Byte> = mutableListOf()
    tplValues.add((if (isDefault) 0x01 else 0x02).toByte())
    planDataList?.forEach {
        val oneByteArr = ByteArray(6)
        oneByteArr[0] = it.groupId.toByte()
        oneByteArr[1] = it.sendId.toByte()
        val timeSplit = it.tipTime.split(":")
        // A tipTime without a colon is only logged and skipped, and a null list yields just the
        // flag byte.
        if (timeSplit.size >= 2) {
            // toByte throws on parts that are not numeric or are out of range; "08:30" gives 8 and
            // 30.
            oneByteArr[2] = timeSplit[0].toByte()
            oneByteArr[3] = timeSplit[1].toByte()
            // An interval of 300 becomes 44 then 1.
            oneByteArr[4] = (it.interval % 256).toByte()
            oneByteArr[5] = (it.interval / 256).toByte()
            println("生成一条服药计划：${oneByteArr.contentToString()}")
            tplValues.addAll(oneByteArr.asList())
        } else {
            println("错误的服药计划时间：${it.tipTime}")
        }
    }
    val bytes = tplValues.toByteArray()
    println("服药计划数据：${bytes.contentToString()}")
    return bytes
}
