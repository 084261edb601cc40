package com.pelnoro.healthy.hwcenter.iguard.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

/**
 * Top-level reply of the home data request; the detail view model parses its status string as an
 * integer device-state code.
 */
class RespondIGuardHomeData : BaseJsonData{

    var status : String? = null
    var yesterday: YesterdayData? = null
    var links: ReportLinkData? = null

    constructor(jsonObject: JSONObject?) : super(jsonObject)
}
