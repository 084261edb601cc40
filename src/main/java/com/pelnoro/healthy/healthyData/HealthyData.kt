/*
 * Top-level health payload pairing the abnormal-reading summary with the recent readings.
 */
package com.pelnoro.healthy.healthyData

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class HealthyData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {
    var unusual: ExceptionHealthyData? = null
    var recent: RecentHealthyData? = null
}
