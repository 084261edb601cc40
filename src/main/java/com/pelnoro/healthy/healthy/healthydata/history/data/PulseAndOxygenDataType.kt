/*
 * Declares seven distinct integer codes, 0 through 6, each naming one layout kind of the pulse and
 * oxygen history screen.
 */
package com.pelnoro.healthy.healthy.healthydata.history.data

interface PulseAndOxygenDataType

{
    // Companion constants are read as PulseAndOxygenDataType.titleLayout, with no instance needed.
    companion object
    {
        // 无数据布局
        const val emptyDataLayout = 0
        // 负责下面的空白布局
        const val emptyBottomLayout = 1

        // 脉率血氧切换布局
        const val pulseAndOxygenSwitchLayout = 2
        // 日期选择布局
        const val chooseDateLayout = 3
        // 折线图布局
        const val lineChartLayout = 4

        // 标题布局
        const val titleLayout = 5
        // 数据展示布局
        const val dataItem = 6
    }
}
