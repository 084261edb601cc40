/*
 * Pairs a time tag with its weekdays, stored as one comma-separated string.
 */
package com.pelnoro.healthy.glucometer.setplan.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class GoalsData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {

    /// 接口返回字段
    var timeTag: String? = null
    var week: String? = null  // 此参数为滚动取值 "1,2,5,7"

}
