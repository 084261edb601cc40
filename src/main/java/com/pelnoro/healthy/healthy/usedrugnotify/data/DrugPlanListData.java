/*
 * Wraps a list of per-drug plans, each a DependOnDrugData, built by passing a JSONObject to
 * BaseJsonData.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class DrugPlanListData extends BaseJsonData {
    public List<DependOnDrugData> planList;

    public DrugPlanListData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
