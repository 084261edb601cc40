/*
 * Holds one option string, built from a JSON object that is handed to the BaseJsonData superclass.
 */
package com.pelnoro.healthy.trading.prescribe.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class OptionData extends BaseJsonData {
    public String value;

    public OptionData(JSONObject json) {
        super(json);
    }
}
