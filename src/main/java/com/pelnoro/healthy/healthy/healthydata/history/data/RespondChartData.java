/*
 * One chart row built from a JSON object, with an id, a key, and pulse and oxygen readings and
 * their status, all held as strings.
 */
package com.pelnoro.healthy.healthy.healthydata.history.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondChartData extends BaseJsonData {

    public String id;
    public String key;
    public String oxygenStatus;
    public String pulseStatus;
    public String oxygenData;
    public String pulseData;

    public RespondChartData(JSONObject json) {
        super(json);
    }
}
