/*
 * Every field, counts and scores included, is a nullable String starting null, so renew is
 * compared as text, not as a number.
 */
package com.pelnoro.healthy.hwcenter.recyclebin.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

/**
 * 回收明细详情中的一种药品：/recycle/recordDetail
 */
class RespondRecycleBinRecordDetailItemData(jsonObject: JSONObject?) : BaseJsonData(jsonObject) {
    var drugName: String? = null
    var tradeCode: String? = null
    var drugNum: String? = null
    var score: String? = null
    var renew: String? = null //1 换新
    var image: String? = null
}
