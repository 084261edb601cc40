/*
 * Reply built from a JSONObject whose body is a nullable list of AvgData entries.
 */
package com.pelnoro.healthy.glucometer.record.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class RespondStatisticsAvgListData(jsonObject: JSONObject) : BaseJsonData(jsonObject){
    var body: List<AvgData>? = null
}
