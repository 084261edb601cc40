/*
 * Response wrapper whose body list of ByTagData entries stays null until set.
 */
package com.pelnoro.healthy.glucometer.detectionReport.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class RespondByTagData(jsonObject: JSONObject?) : BaseJsonData(jsonObject) {
    var body: List<ByTagData>? = null
}
