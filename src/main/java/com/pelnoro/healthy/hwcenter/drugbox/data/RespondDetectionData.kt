package com.pelnoro.healthy.hwcenter.drugbox.data

import com.elmetro.appframework.base.BaseJsonData
import org.json.JSONObject

/**
 *  detection
 *
 */
class RespondDetectionData(jsonObject: JSONObject) : BaseJsonData(jsonObject) {
    // 平均脉率
    var avgData: String? = null
    // 平均血氧
    var avgOxygen: String? = null
}
