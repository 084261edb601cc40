/*
 * Holds the server's detail for one pulse record: the record id, the average values, three status
 * codes and a suggestion text, built from a JSONObject passed to BaseJsonData.
 */
package com.pelnoro.healthy.drugBox.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondPulseDetail extends BaseJsonData{

    public int id;                     //记录id
    public int avgOxygen;
    public int avgData;
    public int status;
    public int oxygenStatus;
    public int pulseStatus;
    public String suggest;

    public RespondPulseDetail(JSONObject jsonObject) {
        super(jsonObject);
    }

}
