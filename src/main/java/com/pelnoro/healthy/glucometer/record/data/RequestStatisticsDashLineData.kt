/*
 * Takes the same member and day range as the average request, plus a time tag for the line chart
 * query.
 */
package com.pelnoro.healthy.glucometer.record.data

import com.elmetro.appframework.base.BaseJsonData

/**
 * 血糖折线图的request
 */
class RequestStatisticsDashLineData : BaseJsonData(){
    var memberId: String? = null
    var startDay: String? = null
    var endDay: String? = null
    var timeTag: String? = null
}
