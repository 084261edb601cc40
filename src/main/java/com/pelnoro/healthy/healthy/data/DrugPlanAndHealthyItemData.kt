package com.pelnoro.healthy.healthy.data

import com.elmetro.appframework.base.BaseJsonData
import com.pelnoro.healthy.healthyData.RecentHealthyItem

/**
 * Both lists are stored as given, without copying or checking for emptiness. The home data hands
 * them over from Java fields that stay null when the server leaves them out; that is kept as an
 * empty list.
 */
class DrugPlanAndHealthyItemData(planDatas: List<PlanData>?, healthyItems: List<RecentHealthyItem>?) :
    BaseJsonData() {
    var planDatas = planDatas ?: emptyList()
    var healthyItems = healthyItems ?: emptyList()
}
