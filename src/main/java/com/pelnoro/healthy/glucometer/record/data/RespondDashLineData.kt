/*
 * Wraps the line chart reply; body lists TagRecordData points and stays null until something
 * assigns it.
 */
package com.pelnoro.healthy.glucometer.record.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

/**
 * 血糖折线图的respond
 */
class RespondDashLineData(jsonObject: JSONObject) : BaseJsonData(jsonObject){
    var body: List<TagRecordData>? = null
}
