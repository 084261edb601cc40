/*
 * Carries a record date and int proportion set only through setters, so a new instance reports a
 * null date and 0 until they run.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

public class StatisticsForShowData extends BaseJsonData {
    private String recordDate;
    private int proportion;//当天服药量占总量的比例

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
