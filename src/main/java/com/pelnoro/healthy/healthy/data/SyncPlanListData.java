/*
 * Converts synced planList and recordList into uniondrugbox plan arrays right after
 * super(jsonObject) returns; the two tip lists stay untouched.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class SyncPlanListData extends BaseJsonData {
    /**
     * Without initializers, lists assigned during super(jsonObject) survive for the loops; an
     * initializer would reset them first.
     */
    public List<SyncPlanData> planList;
    public List<SyncPlanData> recordList;
    public List<SyncTipData> tipList;
    public List<SyncTipData> tipTodayList;

    public com.pelnoro.uniondrugbox.plan.PlanData[] defaultPlanList;
    public com.pelnoro.uniondrugbox.plan.PlanData[] todayPlanList;

    public SyncPlanListData(JSONObject jsonObject) {
        super(jsonObject);
        // Null or empty input leaves the array null, not empty; three entries give a length 3
        // array in the same order.
        if (planList != null && planList.size() > 0) {
            defaultPlanList = new com.pelnoro.uniondrugbox.plan.PlanData[planList.size()];
            for (int i = 0; i < planList.size(); i++) {
                defaultPlanList[i] = planList.get(i).getPlanData();
            }
        }
        if (recordList != null && recordList.size() > 0) {
            todayPlanList = new com.pelnoro.uniondrugbox.plan.PlanData[recordList.size()];
            for (int i = 0; i < recordList.size(); i++) {
                todayPlanList[i] = recordList.get(i).getPlanData();
            }
        }
    }
}
