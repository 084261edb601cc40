/*
 * Holds the same six nullable drug fields as RxDrugData, but takes no JSONObject, so the values
 * start null and are assigned directly.
 */
package com.pelnoro.healthy.trading.prescribe.data

import com.elmetro.appframework.base.BaseJsonData

/**
 *
 * 处方药信息
 *
 */
class TempRxDrugData : BaseJsonData() {

    var goodsInternalId: String? = null

    var drugName: String? = null

    var tradeCode: String? = null

    var form: String? = null

    var pack: String? = null

    var trading: Boolean? = null
}
