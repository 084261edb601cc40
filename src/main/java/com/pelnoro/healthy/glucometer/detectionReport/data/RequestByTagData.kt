/*
 * Request fields for a query by time tag and day; strings start null and type at 0.
 */
package com.pelnoro.healthy.glucometer.detectionReport.data

import com.elmetro.appframework.base.BaseJsonData

/**
 * 按餐点查询的request
 */
class RequestByTagData : BaseJsonData() {
    var memberId: String? = null
    var timeTag: String? = null
    var day: String? = null
    var type: Int = 0
}
