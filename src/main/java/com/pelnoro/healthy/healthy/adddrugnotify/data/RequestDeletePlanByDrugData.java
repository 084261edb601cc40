/*
 * Request body for deleting a drug's plan, naming the user and the drug. AddDrugNotifyModel fills
 * both fields and posts getJsonObject() built from this object.
 */
package com.pelnoro.healthy.healthy.adddrugnotify.data;

import com.elmetro.appframework.base.BaseJsonData;

public class RequestDeletePlanByDrugData extends BaseJsonData {

    /**
     * drugCode : 6910480603739
     */

    public String userId;
    public String drugCode;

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
