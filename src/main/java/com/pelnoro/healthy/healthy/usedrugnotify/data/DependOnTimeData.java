/*
 * Holds one reminder time with its integer status and the list of drugs due at that time, built by
 * passing a JSONObject to BaseJsonData.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class DependOnTimeData extends BaseJsonData {
    public String tipTime;
    public int tipStatus;
    public List<DependOnTimeListData> drugList;

    public DependOnTimeData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
