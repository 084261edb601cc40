/*
 * Stores one record date and int proportion, first from the JSON constructor and later changeable
 * through setters; the same fields appear in SetStatisticsData and StatisticsForShowData, which
 * have no JSON constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class StatisticsData extends BaseJsonData {
    private String recordDate;
    private int proportion;//当天服药量占总量的比例

    public StatisticsData(JSONObject jsonObject){
        super(jsonObject);
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setProportion(int proportion) {
        this.proportion = proportion;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public int getProportion() {
        return proportion;
    }
}
