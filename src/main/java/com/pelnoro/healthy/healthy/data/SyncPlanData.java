/*
 * Parses one synced plan entry and converts it to the uniondrugbox plan type.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class SyncPlanData extends BaseJsonData {
    public String drugName;//药品名称
    public String drugCode;//药品代码
    public String amount;
    public String tipTime;//提示时间(yyyy-MM-dd HH:mm)
    public int interval;//	间隔天数

    public int sendId;//	记录id（更新时用）
    public int groupId;//	服药计划分组id

    public SyncPlanData(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Builds a new object on each call, passing sendId, groupId, drugName, drugCode, amount,
     * tipTime and interval in that constructor order.
     */
    public com.pelnoro.uniondrugbox.plan.PlanData getPlanData(){
        return new com.pelnoro.uniondrugbox.plan.PlanData(sendId,groupId,drugName,drugCode,amount,tipTime,interval);
    }
}
