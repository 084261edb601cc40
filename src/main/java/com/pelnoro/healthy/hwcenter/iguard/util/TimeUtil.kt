/*
 * Turns a minute count into days, hours and minutes with integer division on the rounded total.
 */
package com.pelnoro.healthy.hwcenter.iguard.util

/**
 * 时长格式化
 */
object TimeUtil {

    /**
     * 分钟数转成"x天x小时x分钟"，为0的天和小时不显示，例如 450.0 -> "7小时30分钟"，
     * 1500.0 -> "1天1小时0分钟"。null 返回空字符串。
     */
    @JvmStatic
    fun minConvertDayHourMin(min: Double?): String {
        if (min == null) {
            return ""
        }
        // Rounds before splitting. For example, 89.6 becomes 90, which gives day 0, hour 1, minute
        // 30.
        val total = Math.round(min)
        val day = total / (24 * 60)
        val hour = total % (24 * 60) / 60
        // total % 60 works here because a day is a whole number of hours, so the day part never
        // changes the minutes.
        val minute = total % 60
        val sb = StringBuilder()
        if (day > 0) {
            sb.append(day).append("天")
        }
        if (day > 0 || hour > 0) {
            sb.append(hour).append("小时")
        }
        sb.append(minute).append("分钟")
        return sb.toString()
    }
}
