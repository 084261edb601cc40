/*
 * Models one plan time with an isToday string, its list of PlanListData and two boolean flags.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class PlanData extends BaseJsonData {
    public String planTime;//服药时间
    public String isToday;//是否是今日
    public List<PlanListData> drugList;
    /**
     * Initializers run after super(jsonObject) returns, so both flags start false whatever the
     * superclass constructor set; only isFirst has a setter.
     */
    public boolean isFirst = false;
    public boolean isLast = false;
    public void setFirst(boolean first){
        this.isFirst = first;
    }
    public PlanData(JSONObject jsonObject){
        super(jsonObject);
    }
}
