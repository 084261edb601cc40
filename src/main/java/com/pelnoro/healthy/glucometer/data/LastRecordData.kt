/*
 * Latest record built from a possibly null JSONObject; glyx, timeTag, goalMax, goalMin, hour and
 * lastDay are nullable strings, initially null.
 */
package com.pelnoro.healthy.glucometer.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class LastRecordData(jsonObject: JSONObject?) : BaseJsonData(jsonObject) {
    var glyx: String? = null
    var timeTag: String? = null
    var goalMax: String? = null
    var goalMin: String? = null
    var hour: String? = null
    var lastDay: String? = null
}
