package com.pelnoro.healthy.trading.prescription.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

/**
 * 处方中的药品
 */
public class PrescriptionDrugData extends BaseJsonData {

    public String drugName;//药品名称

    public String form;//规格

    public String description;//用法用量

    /**
     * Not sent by the server: set by the detail screen on the first drug of the list, which gets
     * the smaller top margin.
     */
    public boolean isFirst;

    public PrescriptionDrugData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
