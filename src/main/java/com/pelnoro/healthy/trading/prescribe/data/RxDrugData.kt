/*
 * Drug details passed to BaseJsonData as a JSONObject that may be null, and all six fields are
 * nullable.
 */
package com.pelnoro.healthy.trading.prescribe.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

/**
 *
 * 处方药信息
 *
 */
class RxDrugData (jsonObject: JSONObject?) : BaseJsonData(jsonObject) {

    var goodsInternalId: String? = null

    var drugName: String? = null

    var tradeCode: String? = null

    var form: String? = null

    var pack: String? = null

    var trading: Boolean? = null
}
