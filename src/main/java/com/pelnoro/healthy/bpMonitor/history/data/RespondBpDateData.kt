/*
 * One dated group: the upTime string and its list of records, both null by default.
 */
package com.pelnoro.healthy.bpMonitor.history.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class RespondBpDateData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {
    var upTime : String? = null
    var record : List<RespondBpDetailData>? = null
}
