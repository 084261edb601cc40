/*
 * Request body for adding a plan at a given time. It carries the user id, the plan time, an older
 * plan time and the drugs with their amounts, all filled through plain setters.
 */
package com.pelnoro.healthy.healthy.addtimenotify.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

public class RequestAddPlanByTimeData extends BaseJsonData {

    public String userId;
    public String oldPlanTime;
    public String planTime;
    /**
     * Each entry is an AddPlanDrugListData, and setDrugList stores the list reference as given, so
     * later changes to that list also show up here.
     */
    public List<AddPlanDrugListData> drugList;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOldPlanTime(String oldPlanTime) {
        this.oldPlanTime = oldPlanTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public void setDrugList(List<AddPlanDrugListData> drugList) {
        this.drugList = drugList;
    }

    public String getUserId() {
        return userId;
    }

    public String getOldPlanTime() {
        return oldPlanTime;
    }

    public String getPlanTime() {
        return planTime;
    }

    public List<AddPlanDrugListData> getDrugList() {
        return drugList;
    }
}
