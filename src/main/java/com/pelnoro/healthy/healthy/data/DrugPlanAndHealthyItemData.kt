package com.pelnoro.healthy.healthy.data

import com.elmetro.appframework.base.BaseJsonData
import com.pelnoro.healthy.healthyData.RecentHealthyItem

/**
 * Both lists are stored as given, without copying or checking for emptiness.
 */
class DrugPlanAndHealthyItemData(planDatas: List<PlanData>, healthyItems: List<RecentHealthyItem>) :
    BaseJsonData() {
    var planDatas = planDatas
    var healthyItems = healthyItems
}
