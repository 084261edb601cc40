/*
 * Response wrapper whose body lists the selectable time tags with their hours.
 */
package com.pelnoro.healthy.glucometer.setplan.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class RespondTimeTagListData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {

    /// 接口返回字段
    var body: List<TimesData>? = null

}
