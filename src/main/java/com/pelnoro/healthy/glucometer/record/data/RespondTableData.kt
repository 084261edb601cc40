/*
 * Table reply built from a JSONObject whose body is a nullable list of TableData rows.
 */
package com.pelnoro.healthy.glucometer.record.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

/**
 * 表格respond
 */
class RespondTableData(jsonObject: JSONObject) : BaseJsonData(jsonObject){
    var body: List<TableData>? = null
}
