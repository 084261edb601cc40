/*
 * Response for a history query, holding the searched date range and a list of dated groups; both
 * start null.
 */
package com.pelnoro.healthy.bpMonitor.history.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class RespondBPMHistoryDetailData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {
    var searchTime : RespondSearchTimeData? = null
    var body : List<RespondBpDateData>? = null
}
