/*
 * Holds one drug's reminder plan: its name, code, amount and tip amount, plus a list of time
 * entries. It is built by passing a JSONObject to BaseJsonData.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class DependOnDrugData extends BaseJsonData {
    public String drugName;
    public String drugCode;
    public String amount;
    public String tipAmount;
    public List<DependOnDrugListData> timeList;

    public DependOnDrugData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
