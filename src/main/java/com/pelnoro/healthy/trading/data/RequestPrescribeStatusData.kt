/*
 * Request for a prescription application's review status, naming the user and the application id.
 */
package com.pelnoro.healthy.trading.data

import com.elmetro.appframework.base.BaseJsonData

/**
 * 查询处方审核状态请求数据
 */
class RequestPrescribeStatusData : BaseJsonData() {
    var userId: String? = null
    /**
     * 处方申请id
     */
    var id: String? = null
}
