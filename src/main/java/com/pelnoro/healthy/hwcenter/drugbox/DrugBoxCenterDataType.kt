/*
 * Defines the integer codes 1 through 12, one per row layout of the drug box home and reminder
 * screens, kept in a companion object so Kotlin and Java callers both reach them as constants.
 */
package com.pelnoro.healthy.hwcenter.drugbox

interface DrugBoxCenterDataType {
    /**
     * Each value must stay distinct, since two layouts sharing one code could not be told apart
     * when a code is turned back into a view.
     */
    companion object {
        /**
         *快捷布局
         */
        const val Shortcuts = 1
        /**
         * 当日用药
         */
        const val DrugNotify = 2
        /**
         * 用药记录
         */
        const val TodayRecord = 3
        /**
         *  空数据布局：绑定药盒
         */
        const val emptyDataLayout = 4
        /**
         * 脉率和血氧切换布局
         */
        const val pulseAndOxygenSwitchLayout = 5
        /**
         *  选择日期
         */
        const val chooseDateLayout = 6
        /**
         * 测量数据曲线
         */
        const val lineChartLayout = 7
        /**
         * (通用)提醒标题
         */
        const val notifyTitle = 8
        /**
         * 提醒时间点
         */
        const val notifyTime = 9
        /**
         * 提醒item
         */
        const val notifyItem = 10
        /**
         * 提醒按钮
         */
        const val notifyButton = 11
        /**
         * 通用：无提醒
         */
        const val noneNotify = 12
    }
}
