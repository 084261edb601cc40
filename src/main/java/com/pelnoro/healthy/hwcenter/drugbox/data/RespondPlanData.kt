/*
 * One medication plan entry parsed from JSON, holding its time, its drugs and its taking status,
 * all nullable.
 */
package com.pelnoro.healthy.hwcenter.drugbox.data

import com.elmetro.appframework.base.BaseJsonData
import org.json.JSONObject

class RespondPlanData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {

    //时间
    var planTime : String? = null
    //药品列表
    var drugList: List<RespondDrugData>? = null
    //服药状态
    var planStatus : String? = null

}
