/*
 * Holds one day's reading as strings for diastolic pressure, pulse and systolic pressure, with the
 * JSONObject passed on to BaseJsonData.
 */
package com.pelnoro.healthy.bpMonitor.report.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

/**
 * Desc: 当天的数据
 */
class RespondTodayData : BaseJsonData {

    // 舒张压
    var dbp: String? = null

    // 脉搏
    var pulse: String? = null

    // 收缩压
    var sbp: String? = null

    constructor(jsonObject: JSONObject) : super(jsonObject)

}
