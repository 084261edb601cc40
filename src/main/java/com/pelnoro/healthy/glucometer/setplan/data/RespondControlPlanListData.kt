/*
 * Response wrapper that carries the ControlPlanData target ranges in goals.
 */
package com.pelnoro.healthy.glucometer.setplan.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class RespondControlPlanListData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {

    /// 接口返回字段
    var goals: List<ControlPlanData>? = null


}
