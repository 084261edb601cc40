/*
 * Member id with start and end day for the ring chart query, each null until the caller assigns
 * it.
 */
package com.pelnoro.healthy.glucometer.record.data

import com.elmetro.appframework.base.BaseJsonData

/**
 * 血糖统计环形图的request
 */
class RequestStatisticsPieChartData : BaseJsonData(){
    var memberId: String? = null
    var startDay: String? = null
    var endDay: String? = null
}
