/*
 * Wraps a list of per-time plans, each a DependOnTimeData, built by passing a JSONObject to
 * BaseJsonData.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class TimePlanListData extends BaseJsonData {
    public List<DependOnTimeData> planList;

    public TimePlanListData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
