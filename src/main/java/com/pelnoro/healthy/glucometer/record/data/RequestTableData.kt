/*
 * Paged table request over a day range; page defaults to 1 and limit to 15 rows.
 */
package com.pelnoro.healthy.glucometer.record.data

import com.elmetro.appframework.base.BaseJsonData

/**
 * 表格request(分页)
 */
class RequestTableData : BaseJsonData() {
    var memberId: String? = null
    var startDay: String? = null
    var endDay: String? = null
    var page: Int = 1
    var limit: Int = 15
}
