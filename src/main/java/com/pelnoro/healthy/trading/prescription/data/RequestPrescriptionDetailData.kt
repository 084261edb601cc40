/*
 * Request data for a prescription detail query, holding the user id and the device serial number.
 */
package com.pelnoro.healthy.trading.prescription.data

import com.elmetro.appframework.base.BaseJsonData

/**
 * 质询处方单详情请求数据
 */
class RequestPrescriptionDetailData: BaseJsonData() {
    var userId: String? = null
    /**
     * 设备流水号
     */
    var waterNo: String? = null
}
