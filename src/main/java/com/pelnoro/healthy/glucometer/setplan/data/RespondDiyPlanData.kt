/*
 * Response for a custom plan: weekday goals per time tag in plans, and the time-tag hours in
 * times.
 */
package com.pelnoro.healthy.glucometer.setplan.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class RespondDiyPlanData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {

    /// 接口返回字段
    /// plans字段，week字段为滚动选择数据，返回值需要特殊处理。
    /// "week": "1,2,5,7"
    var plans: List<GoalsData>? = null
    var times: List<TimesData>? = null

}
