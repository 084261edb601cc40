/*
 * Names one drug for the history picker; it is built either from JSON or directly from a drug name
 * string.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RemindHistoryChooseDrugData extends BaseJsonData{

    public String drug_name;

    public RemindHistoryChooseDrugData(JSONObject jsonObject) {
        super(jsonObject);
    }

    public RemindHistoryChooseDrugData(String drug_name) {
        this.drug_name = drug_name;
    }
}
