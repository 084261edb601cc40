/*
 * Holds one row of the time-notify list: a drug name, a count string and an int position, all set
 * together by the first constructor.
 */
package com.pelnoro.healthy.healthy.addtimenotify.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class AddTimeNofityData extends BaseJsonData {

    public String drug_name;
    public String number;
    public int pos;
    public AddTimeNofityData(String name,String n,int p){
        drug_name =name;
        number =n;
        pos = p;
    }


    public AddTimeNofityData(JSONObject json) {
        super(json);
    }
}
