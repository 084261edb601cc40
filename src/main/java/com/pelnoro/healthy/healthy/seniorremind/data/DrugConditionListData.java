/*
 * Carries a list of ConditionData, built with a JSON object handed to the base class.
 */
package com.pelnoro.healthy.healthy.seniorremind.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class DrugConditionListData extends BaseJsonData {
    public List<ConditionData> list;

    public DrugConditionListData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
