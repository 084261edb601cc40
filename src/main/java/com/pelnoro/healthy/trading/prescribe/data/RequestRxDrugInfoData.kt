/*
 * Request body carrying only a nullable tradeCode, set before posting.
 */
package com.pelnoro.healthy.trading.prescribe.data

import com.elmetro.appframework.base.BaseJsonData

/**
 *
 * 处方药信息
 *
 */
class RequestRxDrugInfoData : BaseJsonData() {

    var tradeCode: String? = null
}
