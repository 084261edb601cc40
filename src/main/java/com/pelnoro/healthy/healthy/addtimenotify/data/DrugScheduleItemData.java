/*
 * Wraps a single drug name for a schedule row, set directly by the string constructor or passed as
 * JSON to the base class.
 */
package com.pelnoro.healthy.healthy.addtimenotify.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class DrugScheduleItemData extends BaseJsonData {

    public String drug_name;

    public DrugScheduleItemData(String name){
        drug_name =name;
    }

    public DrugScheduleItemData(JSONObject json) {
        super(json);
    }
}
