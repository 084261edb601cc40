/*
 * One reading in a table cell, with glyx, isAuto and normal kept as strings, while TagRecordData
 * stores normal as an Int.
 */
package com.pelnoro.healthy.glucometer.record.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class TableContentData (jsonObject: JSONObject) : BaseJsonData(jsonObject){
    var glyx: String? = null
    var isAuto: String? = null
    var normal: String? = null
}
