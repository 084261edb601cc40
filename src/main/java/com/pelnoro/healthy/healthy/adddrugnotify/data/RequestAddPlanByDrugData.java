/*
 * Holds one add-plan request as public fields, each with a setter that only assigns and checks
 * nothing, so a field never set stays null and the list given to setTimeList is stored as that
 * same reference.
 */
package com.pelnoro.healthy.healthy.adddrugnotify.data;

import com.elmetro.appframework.base.BaseJsonData;
import java.util.List;

/**
 * Body of /boxPlan/addPlanByDrug: one drug with its dose and its reminder times ("HH:mm").
 */
public class RequestAddPlanByDrugData extends BaseJsonData {
    public String userId;
    public String drugCode;
    /**
     * The dose is kept as text, so no unit or number format is enforced here.
     */
    public String amount;//每次用量
    public List<String> timeList;//提醒时间
    public String drugName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTimeList(List<String> timeList) {
        this.timeList = timeList;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }
}
