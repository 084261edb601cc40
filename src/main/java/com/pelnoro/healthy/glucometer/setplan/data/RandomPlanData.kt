/*
 * One day of a random plan: the day, its time tags and an id; Serializable lets it travel in
 * Intents and Bundles.
 */
package com.pelnoro.healthy.glucometer.setplan.data

import com.elmetro.appframework.base.BaseJsonData

import java.io.Serializable

import org.json.JSONObject

class RandomPlanData(jsonObject: JSONObject) : BaseJsonData(jsonObject), Serializable {

    /// 接口返回字段
    var planDay: String? = null
    var timeTags: List<String>? = null
    var id: String? = null // 随机计划Id

}
