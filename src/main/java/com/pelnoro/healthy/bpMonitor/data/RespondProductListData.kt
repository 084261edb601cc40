/*
 * Wraps a list of product entries under body; body stays null until it is assigned.
 */
package com.pelnoro.healthy.bpMonitor.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class RespondProductListData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {
    var body: List<ProductData>? = null
}
