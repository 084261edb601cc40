/*
 * Request body with a channel id and a user id; both stay null until set.
 */
package com.pelnoro.healthy.trading.prescription.data

import com.elmetro.appframework.base.BaseJsonData

/**
 * 处方可用权益列表请求数据
 */
class RequestEquityListData : BaseJsonData() {
    /**
     * 渠道id，即药店推送的merchantId
     */
    var channelId: String? = null
    var userId: String? = null
}
