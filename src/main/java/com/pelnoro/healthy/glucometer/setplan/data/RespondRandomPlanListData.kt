/*
 * Response wrapper for the random plan list; RandomPlanViewModel posts it to its main LiveData.
 */
package com.pelnoro.healthy.glucometer.setplan.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class RespondRandomPlanListData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {

    /// 接口返回字段
    var body: List<RandomPlanData>? = null

}
