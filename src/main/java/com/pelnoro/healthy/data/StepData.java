/*
 * Holds a step value as a string, built through BaseJsonData from JSON.
 */
package com.pelnoro.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class StepData extends BaseJsonData {
    public String step;

    public StepData(JSONObject jo) {
        super(jo);
    }
}
