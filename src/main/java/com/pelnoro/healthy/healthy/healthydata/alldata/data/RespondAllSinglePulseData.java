/*
 * One pulse and oxygen record, built from a JSON object, with its id, both readings, a status code
 * for each, and two time strings.
 */
package com.pelnoro.healthy.healthy.healthydata.alldata.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondAllSinglePulseData extends BaseJsonData {
    public int id;
    public int oxygenData;
    public int pulseData;
    public String recordTime;
    public int oxygenStatus;
    public int pulseStatus;
    public String time;

    public RespondAllSinglePulseData(JSONObject obj) {
        super(obj);
    }

}
