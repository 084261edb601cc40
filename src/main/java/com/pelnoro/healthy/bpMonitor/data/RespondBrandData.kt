/*
 * Holds one brand entry, its code and display name, built from a JSON object.
 */
package com.pelnoro.healthy.bpMonitor.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class RespondBrandData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {
    var brandCode: String? = null
    var brandName: String? = null
}
