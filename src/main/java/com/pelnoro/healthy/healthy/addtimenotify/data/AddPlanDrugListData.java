/*
 * Holds one drug entry of a plan request: a name, a code and an amount, all kept as strings and
 * read or written through plain setters and getters. RequestAddPlanByTimeData carries a list of
 * these entries.
 */
package com.pelnoro.healthy.healthy.addtimenotify.data;

import com.elmetro.appframework.base.BaseJsonData;

public class AddPlanDrugListData extends BaseJsonData {

    public String drugName;
    public String drugCode;
    public String amount;

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public String getAmount() {
        return amount;
    }
}
