/*
 * Top-level pulse and oxygen response built from JSON. It holds history records in list and chart
 * rows in data, plus type, start, end and dateType.
 */
package com.pelnoro.healthy.healthy.healthydata.history.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class RespondPulseHome extends BaseJsonData {

    public List<RespondPulseData> list;
    public List<RespondChartData> data;

    public String type;
    public String start;
    public String end;

    public int dateType;

    public RespondPulseHome(JSONObject json) {
        super(json);
    }

}
