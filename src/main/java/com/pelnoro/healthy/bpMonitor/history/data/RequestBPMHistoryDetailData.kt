/*
 * Paged query body: member, day range, page number, page size and device id. page and limit start
 * at 0.
 */
package com.pelnoro.healthy.bpMonitor.history.data

import com.elmetro.appframework.base.BaseJsonData

//血压历史记录：/bpm/page
class RequestBPMHistoryDetailData : BaseJsonData() {
    var memberId: String? = null
    var startDay: String? = null
    var endDay: String? = null
    var page: Int = 0
    var limit: Int = 0
    var deviceId: String? = null
}
