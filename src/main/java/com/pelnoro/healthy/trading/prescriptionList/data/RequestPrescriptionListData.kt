package com.pelnoro.healthy.trading.prescriptionList.data

import com.elmetro.appframework.base.BaseJsonData

/**
 * 处方列表请求数据
 */
class RequestPrescriptionListData : BaseJsonData() {
    /**
     * 请求页码
     */
    var page: Int = 0
    /**
     * 每页数量
     */
    var limit: Int = 0
    var userId: String? = null
    /**
     * 1 asks for usable prescriptions only.
     */
    var canUse: Int = 0
}
