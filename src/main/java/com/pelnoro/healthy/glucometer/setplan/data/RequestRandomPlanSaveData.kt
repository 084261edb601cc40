/*
 * Request body for saving a random plan. type defaults to 1, and the Umeng PushAgent registration
 * id is read once, when the object is built.
 */
package com.pelnoro.healthy.glucometer.setplan.data

import com.elmetro.appframework.base.BaseJsonData
import com.umeng.message.PushAgent
import com.pelnoro.healthy.HealthyApplication

class RequestRandomPlanSaveData : BaseJsonData() {

    var memberId: String? = null
    var planDay: String? = null
    var timeTags: List<String>? = null
    // 1：全天计划-随机计划 2：个人控糖计划-定制计划
    var type: Int? = 1

    /// 通知推送内容参数
    var umengToken: String = PushAgent.getInstance(HealthyApplication.get()).registrationId

}
