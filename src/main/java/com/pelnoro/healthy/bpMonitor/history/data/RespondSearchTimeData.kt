/*
 * Start and end day strings of the queried range, both nullable and null until set.
 */
package com.pelnoro.healthy.bpMonitor.history.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class RespondSearchTimeData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {
    var startDay : String? = null
    var endDay : String? = null
}
