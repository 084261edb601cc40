package com.pelnoro.healthy.hwcenter.iguard.data

/**
 * Row kinds for the home screen list; each value must stay distinct.
 */
object IGuardDataHomeDataType {
    /**
     * 含有 分值 和 平均呼吸率
     */
    const val Head = 1
    /**
     * 睡眠情况
     */
    const val Condition = 2
    /**
     * 含有 起床 原因 这一块
     */
    const val ConditionNone = 3
    /**
     * 设备状态 展示
     */
    const val DeviceState = 4
    /**
     * 睡眠报告
     */
    const val SleepReport = 5
}
