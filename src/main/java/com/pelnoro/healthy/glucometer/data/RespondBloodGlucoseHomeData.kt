/*
 * Response payload pairing one lastOne record with a lastDay list; both stay null until set, and
 * DetectionReportViewModel posts it to its main LiveData.
 */
package com.pelnoro.healthy.glucometer.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class RespondBloodGlucoseHomeData(jsonObject: JSONObject?) : BaseJsonData(jsonObject) {
    var lastOne: LastRecordData? = null
    var lastDay: List<LastDayData>? = null
}
