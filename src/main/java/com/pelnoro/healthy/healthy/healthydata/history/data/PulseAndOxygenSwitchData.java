package com.pelnoro.healthy.healthy.healthydata.history.data;

import com.elmetro.appframework.base.BaseJsonData;

/**
 * The pulse/oxygen switch row: which reading is shown ("pulse" or "oxygen") and the range of the
 * last response.
 */
public class PulseAndOxygenSwitchData extends BaseJsonData {
    public String type;
    public String start;
    public String end;
}
