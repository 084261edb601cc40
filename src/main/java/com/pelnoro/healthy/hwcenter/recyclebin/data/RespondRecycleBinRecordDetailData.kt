/*
 * Wraps a record-detail reply as a nullable list of detail items, initially null.
 */
package com.pelnoro.healthy.hwcenter.recyclebin.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class RespondRecycleBinRecordDetailData(jsonObject: JSONObject?) : BaseJsonData(jsonObject) {
    var body: List<RespondRecycleBinRecordDetailItemData>? = null
}
