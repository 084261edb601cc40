/*
 * Health statistics response built from a JSON object: pulse and oxygen values and a date as
 * strings, a list of pulse strings, and statistics entries.
 */
package com.pelnoro.healthy.healthy.healthydata.data;

import com.elmetro.appframework.base.BaseJsonData;
import com.pelnoro.healthy.healthy.data.StatisticsData;

import java.util.List;

import org.json.JSONObject;

public class StatisticsListData extends BaseJsonData {

    public String pulseData;
    public String oxygenData;
    public String pulseDate;

    public List<String> pulse;
    public List<StatisticsData> statistics;

    public StatisticsListData(JSONObject obj) {
        super(obj);
    }
}
