/*
 * Wraps a single drug name, set directly by the string constructor or passed as JSON to the base
 * class.
 */
package com.pelnoro.healthy.healthy.addtimenotify.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class AutoFillData extends BaseJsonData {

    public String drug_name;

    public AutoFillData(String name){
        drug_name =name;
    }

    public AutoFillData(JSONObject json) {
        super(json);
    }
}
