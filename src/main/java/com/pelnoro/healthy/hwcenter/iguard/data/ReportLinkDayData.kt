package com.pelnoro.healthy.hwcenter.iguard.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

/**
 * Describes one report link: its URL, a string flag saying whether a report exists, and its begin
 * and end days.
 */
class ReportLinkDayData : BaseJsonData {


    var url : String? = null
    var hasReport : String? = null

    var beginDay : String? = null

    var endDay : String? = null
    constructor(jsonObject: JSONObject?) : super(jsonObject)
}
