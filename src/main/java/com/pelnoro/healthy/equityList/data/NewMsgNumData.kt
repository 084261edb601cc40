/*
 * Nullable string holders for three unread counts, constructed with an optional JSON object passed
 * to BaseJsonData.
 */
package com.pelnoro.healthy.equityList.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class NewMsgNumData(json: JSONObject?) : BaseJsonData(json) {

    /**
     * 权益表彰未读
     */
    var equityNum: String? = null

    /**
     * 保障通知未读
     */
    var guaranteeNum: String? = null

    /**
     * 来源通知未读
     */
    var sourceNum: String? = null
}
