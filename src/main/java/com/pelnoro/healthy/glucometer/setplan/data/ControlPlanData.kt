/*
 * Holds goal and recommended minimum and maximum values for a time tag, all kept as nullable
 * strings.
 */
package com.pelnoro.healthy.glucometer.setplan.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class ControlPlanData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {

    /// 接口返回字段
    var goalMax: String? = null // 目标最大值
    var goalMin: String? = null // 目标最小值
    var recommendMax: String? = null // 推荐最大值
    var recommendMin: String? = null // 推荐最小值
    var timeTag: String? = null

}
