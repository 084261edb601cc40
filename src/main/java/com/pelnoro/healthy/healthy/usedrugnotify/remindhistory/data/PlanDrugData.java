/*
 * Holds one drug option for the drug picker, passing its JSONObject to the base class;
 * chooseDrugName is not taken from that object but set through its own setter.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

/**
 * 选择药品的数据源
 */
public class PlanDrugData extends BaseJsonData{

    public String drugName;

    public String drugCode;

    public String chooseDrugName;

    public PlanDrugData(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void setChooseDrugName(String chooseDrugName) {
        this.chooseDrugName = chooseDrugName;
    }
}
