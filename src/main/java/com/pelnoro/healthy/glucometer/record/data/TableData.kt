/*
 * One table row marked by upDay, holding a list of TableContentData for each of nine slots: dawn,
 * b_breakfast, e_breakfast, b_lunch, e_lunch, b_dinner, e_dinner, b_sleep and random. A slot may
 * hold several readings or stay null.
 */
package com.pelnoro.healthy.glucometer.record.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class TableData(jsonObject: JSONObject) : BaseJsonData(jsonObject){
    var upDay: String? = null
    var dawn: List<TableContentData>? = null
    var b_breakfast: List<TableContentData>? = null
    var e_breakfast: List<TableContentData>? = null
    var b_lunch: List<TableContentData>? = null
    var e_lunch: List<TableContentData>? = null
    var b_dinner: List<TableContentData>? = null
    var e_dinner: List<TableContentData>? = null
    var b_sleep: List<TableContentData>? = null
    var random: List<TableContentData>? = null
}
