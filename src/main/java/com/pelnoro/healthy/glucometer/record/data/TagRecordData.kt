/*
 * One line chart point with hour, day and glyx as strings and normal as a nullable Int.
 */
package com.pelnoro.healthy.glucometer.record.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class TagRecordData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {
    var hour: String? = null
    var glyx: String? = null
    var normal: Int? = null
    var day: String? = null
}
