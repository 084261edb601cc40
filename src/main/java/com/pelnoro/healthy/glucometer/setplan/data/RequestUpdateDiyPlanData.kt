/*
 * Request body for updating a custom plan with weekday goals and time-tag hours. The push
 * registration id is read when the object is built, and type defaults to 1.
 */
package com.pelnoro.healthy.glucometer.setplan.data

import com.elmetro.appframework.base.BaseJsonData
import com.umeng.message.PushAgent
import com.pelnoro.healthy.HealthyApplication

class RequestUpdateDiyPlanData : BaseJsonData() {

    var memberId: String? = null
    var plans: List<GoalsData>? = null // 计划推荐值。
    var tag2hour: List<TimesData>? = null // 监测推荐时间段。
    /// 通知推送内容参数
    var umengToken: String = PushAgent.getInstance(HealthyApplication.get()).registrationId
    /// 修改发起端。1全天随机计划，2个人控糖计划
    var type: Int = 1

}
