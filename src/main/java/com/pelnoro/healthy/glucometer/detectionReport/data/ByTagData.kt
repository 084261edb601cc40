/*
 * One entry of the by-tag response, with upDay, glyx and normal as nullable strings starting at
 * null.
 */
package com.pelnoro.healthy.glucometer.detectionReport.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class ByTagData(jsonObject: JSONObject?) : BaseJsonData(jsonObject) {
    var upDay: String? = null
    var glyx: String? = null
    var normal: String? = null
}
