/*
 * Integer device-state codes compared against the status parsed from the home data reply; the
 * detail screen reads 0 and 6 as offline and every other code as online.
 */
package com.pelnoro.healthy.hwcenter.iguard.data

object IGuardDataHomeDeviceStateType {
    /**
     * 未知
     */
    const val noResult = 0
    /**
     * 升级
     */
    const val updating = 1
    /**
     * 离床
     */
    const val leave = 3
    /**
     * 在床
     */
    const val inBed = 4
    /**
     * 线断裂
     */
    const val lineBroken = 5
    /**
     * 设备离线
     */
    const val offline = 6
    /**
     * 传感器异常
     */
    const val sensorError = 10
}
