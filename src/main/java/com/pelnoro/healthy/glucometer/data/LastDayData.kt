/*
 * Record built from a possibly null JSONObject, holding glyx, timeTag, normal and isLast as
 * nullable strings that start as null.
 */
package com.pelnoro.healthy.glucometer.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class LastDayData(jsonObject: JSONObject?) : BaseJsonData(jsonObject) {
    var glyx: String? = null
    var timeTag: String? = null
    var normal: String? = null
    var isLast: String? = null
}
