/*
 * One drug within a plan, with its name and dose as strings, parsed from JSON.
 */
package com.pelnoro.healthy.hwcenter.drugbox.data

import com.elmetro.appframework.base.BaseJsonData
import org.json.JSONObject

class RespondDrugData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {

    //药品名
    var drugName : String? = null

    //药品剂量
    var amount : String? = null
}
