/*
 * Holds one drug-interval condition filled from a JSON object through the base class;
 * SeniorRemindViewHolder shows it and passes its fields on for editing.
 */
package com.pelnoro.healthy.healthy.seniorremind.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class ConditionData extends BaseJsonData {
    public int id;
    public String parentName;
    public String parentCode;
    public String childName;
    public String childCode;
    public String interval;

    public ConditionData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
