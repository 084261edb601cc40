/*
 * Wraps the list of drug options for the drug picker, with the JSONObject handed to the base
 * class.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

/**
 * 选择药品的数据源
 */
public class PlanDrugListData extends BaseJsonData{

    public List<PlanDrugData> list;

    public PlanDrugListData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
