/*
 * Sends drug plans as a setSchedule command, always split into packages because mustPkg is true.
 */
package com.pelnoro.uniondrugbox.ble.cmd

import com.pelnoro.uniondrugbox.plan.PlanData

/**
 * <p> 服药计划设置命令
 */
class SetDrugPlanCmd(planDataList: List<PlanData>?, isDefault: Boolean = true) : BaseDrugBoxCmd(DrugCmd.setSchedule, true, producePlanData(planDataList, isDefault), true) {
    var isDefault = isDefault
}
