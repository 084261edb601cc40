package com.pelnoro.healthy.hwcenter.iguard.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

/**
 * Groups the day, week and month report links, each a ReportLinkDayData, and is carried in the
 * home reply's links field.
 */
class ReportLinkData : BaseJsonData {

    var dayLink : ReportLinkDayData? = null
    var weekLink : ReportLinkDayData? = null
    var monthLink: ReportLinkDayData? = null

    constructor(jsonObject: JSONObject?) : super(jsonObject)
}
