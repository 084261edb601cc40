/*
 * Pairs a day label with an int tag type for the detection report time line, built directly from
 * the two values rather than from JSON.
 */
package com.pelnoro.healthy.glucometer.detectionReport.data;

import com.elmetro.appframework.base.BaseJsonData;

public class ReportTimeLineData extends BaseJsonData {

    public String tagDay;
    public int tagType;

    public ReportTimeLineData(String tagDay, int tagType) {
        this.tagDay = tagDay;
        this.tagType = tagType;
    }
}
