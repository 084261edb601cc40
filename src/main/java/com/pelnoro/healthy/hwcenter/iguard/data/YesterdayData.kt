package com.pelnoro.healthy.hwcenter.iguard.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

/**
 * Summarizes the previous night's sleep: score, total duration, start time, average breath rate,
 * and REM, deep and light sleep, all kept as nullable strings.
 */
class YesterdayData : BaseJsonData {

    var score: String? = null
    var totalSleepDuration: String? = null
    var startSleepTime: String? = null

    var avgBreathRate: String? = null
    var rem: String? = null
    var deepSleep: String? = null
    var lightSleep: String? = null


    constructor(jsonObject: JSONObject?) : super(jsonObject)
}
