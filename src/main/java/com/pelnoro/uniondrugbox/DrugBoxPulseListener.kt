/*
 * Callbacks for a test pulse measurement: start with a success flag, completion, and each per-beat
 * average pulse sample.
 */
package com.pelnoro.uniondrugbox

import com.pelnoro.uniondrugbox.ble.avgplus.AvgPulseData

interface DrugBoxPulseListener {
    /**
     * 当前测试脉率准备开始
     */
    fun notifyTestPulseReady(success: Boolean);

    /**
     * 测试脉率测量完毕
     */
    fun notifyTestPulseFinish();

    /**
     * 每搏平均脉率发生
     */
    fun notifyOneAvgPulseHappen(pulseData: AvgPulseData);

}
