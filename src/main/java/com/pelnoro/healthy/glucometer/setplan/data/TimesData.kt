/*
 * Pairs one time tag with an hour string; custom plan update requests also send these.
 */
package com.pelnoro.healthy.glucometer.setplan.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class TimesData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {

    /// 接口返回字段
    var timeTag: String? = null
    /// 允许为空 没有填0 格式必须为 0，3，12，23
    var hour: String? = null

}
