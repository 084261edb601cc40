/*
 * Request body pairing a member id with the control plan entries to save.
 */
package com.pelnoro.healthy.glucometer.setplan.data

import com.elmetro.appframework.base.BaseJsonData

class RequestSaveControlPlanListData : BaseJsonData() {

    var memberId: String? = null
    var goals: List<ControlPlanData>? = null

}
