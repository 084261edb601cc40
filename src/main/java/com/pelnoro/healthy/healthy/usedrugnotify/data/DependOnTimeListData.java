/*
 * Holds one drug entry under a reminder time: its name, code, amount and an integer status, built
 * by passing a JSONObject to BaseJsonData.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class DependOnTimeListData extends BaseJsonData {
    public String drugName;
    public String drugCode;
    public String amount;
    public int tipStatus;

    public DependOnTimeListData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
