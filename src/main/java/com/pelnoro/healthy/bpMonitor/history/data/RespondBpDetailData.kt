/*
 * A single record whose values, including sbp, dbp and pulse, are all nullable strings, so any
 * numeric use needs a null check and parsing.
 */
package com.pelnoro.healthy.bpMonitor.history.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class RespondBpDetailData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {
    var id : String? = null
    var sbp : String? = null
    var dbp : String? = null
    var pulse : String? = null
    var time : String? = null
    var errorAction : String? = null
    var armAction : String? = null
    var irregularPulse : String? = null
}
