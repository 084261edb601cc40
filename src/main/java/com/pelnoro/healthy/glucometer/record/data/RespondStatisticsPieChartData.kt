/*
 * Ring chart reply holding unusual, normal and percent values, all kept as nullable strings rather
 * than numbers, so callers must parse them.
 */
package com.pelnoro.healthy.glucometer.record.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

/**
 * 血糖统计环形图的respond
 */
class RespondStatisticsPieChartData(jsonObject: JSONObject) : BaseJsonData(jsonObject){
    var unusual: String? = null
    var normal: String? = null
    var percent: String? = null
}
