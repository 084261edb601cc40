package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data;

import com.elmetro.appframework.base.BaseJsonData;

/**
 * Body of /boxPlan/drugList. type is "" for every drug, "parent" or "child" for the two sides of a
 * senior reminder rule.
 */
public class RequestDrugPlanListData extends BaseJsonData {
    public String userId;
    public String type;
    public String drugCode;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }
}
