/*
 * Parsed drug box home response: a detection summary plus a list of medication plans.
 */
package com.pelnoro.healthy.hwcenter.drugbox.data

import com.elmetro.appframework.base.BaseJsonData
import org.json.JSONObject

class RespondDrugBoxHomeData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {

    var detection : RespondDetectionData? = null

    var plan: List<RespondPlanData>? = null


}
