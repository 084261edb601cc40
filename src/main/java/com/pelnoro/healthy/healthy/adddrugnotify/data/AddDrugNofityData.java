/*
 * Holds one reminder time row for the list, created either from a JSONObject through the base
 * constructor or directly from a time string and its position.
 */
package com.pelnoro.healthy.healthy.adddrugnotify.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class AddDrugNofityData extends BaseJsonData {
    public AddDrugNofityData(JSONObject jsonObject) {
        super(jsonObject);
    }

    public AddDrugNofityData(String time,int pos) {
        this.time=time;
        this.pos=pos;
    }

    public int pos;
    public String time;
}
