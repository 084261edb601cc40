/*
 * Distinct Int codes from 0x1 to 0x6 naming each kind of item in the glucose record display, from
 * a blank filler to a record row.
 */
package com.pelnoro.healthy.glucometer.record.data

object BloodGlucoseRecordDataType {
    // 显示空的白色
    const val EmptyData : Int = 0x1
    // 显示将查看添加血糖记录的引导图
    const val BloodGlucoseData : Int = 0x2
    // 显示平均血糖的旋转图
    const val AverageData: Int = 0x3
    // 显示平均血糖折线图
    const val LineChart: Int = 0x4
    // 显示平均血糖折线图(没有数据)
    const val LineChartEmpty: Int = 0x5
    //显示血糖记录
    const val record: Int = 0x6
}
