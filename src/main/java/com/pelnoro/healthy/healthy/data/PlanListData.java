/*
 * Carries one drug name and int amount, plus a nullable Boolean isLast set afterwards through
 * setLast.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class PlanListData extends BaseJsonData {
    public String drugName;//药品名称
    public int amount;//药物数量
    /**
     * Null until setLast runs; unboxing getLast() then throws NullPointerException.
     */
    public Boolean isLast;

    public PlanListData(JSONObject jsonObject) {
        super(jsonObject);
    }
    public void setLast(Boolean isLast) {
        this.isLast = isLast;
    }
    public Boolean getLast() {
        return isLast;
    }
}
