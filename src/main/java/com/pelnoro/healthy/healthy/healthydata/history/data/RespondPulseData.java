/*
 * One history record built from a JSON object: its id, record time, and pulse and oxygen readings
 * with their status, all held as strings.
 */
package com.pelnoro.healthy.healthy.healthydata.history.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondPulseData extends BaseJsonData {

    public String pulseStatus;
    public String id;
    public String recordTime;
    public String oxygenData;
    public String oxygenStatus;
    public String pulseData;

    public RespondPulseData(JSONObject json) {
        super(json);
    }
}
