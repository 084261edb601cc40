/*
 * Request body for changing one reminder's tip status, holding the user, the drug code, the
 * reminder's time of day and the new status. AddDrugNotifyModel sets all four through the setters
 * before posting getJsonObject().
 */
package com.pelnoro.healthy.healthy.adddrugnotify.data;

import com.elmetro.appframework.base.BaseJsonData;

public class RequestUpdatePlanTipStateData extends BaseJsonData {

    /**
     * drugCode : 6910480603739
     * planTime : 11:32
     * tipStatus : 1
     */

    public String userId;
    public String drugCode;
    public String planTime;
    /**
     * A plain int, so it stays 0 if setTipStatus is never called.
     */
    public int tipStatus;

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public void setTipStatus(int tipStatus) {
        this.tipStatus = tipStatus;
    }

    public String getPlanTime() {
        return planTime;
    }

    public int getTipStatus() {
        return tipStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getDrugCode() {
        return drugCode;
    }
}
