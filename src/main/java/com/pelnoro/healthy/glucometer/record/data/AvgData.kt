/*
 * Holds one average-glucose entry, a time tag and its average, both nullable strings, alongside
 * the JSONObject handed to BaseJsonData.
 */
package com.pelnoro.healthy.glucometer.record.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class AvgData(jsonObject: JSONObject) : BaseJsonData(jsonObject){
    var timeTag: String? = null
    var avg: String? = null
}
