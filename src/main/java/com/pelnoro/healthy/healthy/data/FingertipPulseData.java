/*
 * Stores one time and pulse pair as strings through plain getters and setters; with no JSON
 * constructor, both stay null until the setters run.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

public class FingertipPulseData extends BaseJsonData {
    private String Time;
    private String Pulse;

    public String getTime() {
        return Time;
    }

    public String getPulse() {
        return Pulse;
    }

    public void setTime(String time) {
        Time = time;
    }

    public void setPulse(String pulse) {
        Pulse = pulse;
    }
}
