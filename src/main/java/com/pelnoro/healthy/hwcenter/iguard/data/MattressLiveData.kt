/*
 * Holds a mattress device number, state and send time as nullable strings, constructed from an
 * optional JSONObject handed to BaseJsonData.
 */
package com.pelnoro.healthy.hwcenter.iguard.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class MattressLiveData : BaseJsonData {

    var deviceNo: String? = null
    var state: String? = null
    var deviceSendTime: String? = null

    constructor(jsonObject: JSONObject?) : super(jsonObject)

}
