/*
 * Holds one recycle record row's totals, time, serial number and renew value, all as strings.
 */
package com.pelnoro.healthy.hwcenter.recyclebin.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class RespondRecycleBinRecordBodyData(jsonObject: JSONObject?) :
    BaseJsonData(jsonObject) {

    var totalNum: String? = null
    var totalScore: String? = null
    var totalContribution: String? = null
    var renew: String? = null
    var recycleTime: String? = null
    var serialNo: String? = null

    /**
     * Any value other than the exact string "0", including null, returns true.
     */
    fun hasRenew(): Boolean {
        return "0" != renew
    }
}
