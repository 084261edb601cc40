/*
 * Carries a member id plus a start and end day, all three left null until the caller sets them.
 */
package com.pelnoro.healthy.glucometer.record.data

import com.elmetro.appframework.base.BaseJsonData

/**
 * 平均血糖统计的request
 */
class RequestStatisticsAvgData : BaseJsonData(){
    var memberId: String? = null
    var startDay: String? = null
    var endDay: String? = null
}
