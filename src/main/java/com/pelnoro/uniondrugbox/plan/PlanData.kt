/*
 * Maps a JSONObject onto PlanData by turning it into JSON text that Gson can read.
 */
package com.pelnoro.uniondrugbox.plan

import com.google.gson.Gson
import org.json.JSONObject

data class PlanData(var sendId: Int, var groupId: Int = 0, var drugName:String?, var drugCode:String?, var  amount:String?, var  tipTime: String, var interval:Int )


fun newPlanData(jsonObject: JSONObject): PlanData {
    var joStr = jsonObject.toString()
    /**
     * Keys must match property names; absent keys leave fields null or zero.
     */
    return Gson().fromJson<PlanData>(joStr,PlanData::class.java)

}
