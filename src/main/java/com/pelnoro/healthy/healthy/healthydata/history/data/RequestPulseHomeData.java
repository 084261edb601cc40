package com.pelnoro.healthy.healthy.healthydata.history.data;

import com.elmetro.appframework.base.BaseJsonData;

/**
 * Body of /boxPulse/pulseHome. type is "pulse" or "oxygen"; dateType 0 is the custom range start-end,
 * 1 today, 2 the last week, 3 the last month, 4 the last three months.
 */
public class RequestPulseHomeData extends BaseJsonData {
    public String userId;
    public String type;
    public int dateType;
    public String start;
    public String end;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
