/*
 * Pairs a user with the numeric id of the rule to delete; the setters only assign, so an unset id
 * stays 0.
 */
package com.pelnoro.healthy.healthy.seniorremind.data;

import com.elmetro.appframework.base.BaseJsonData;

/**
 * Body of /boxPlan/delDrugCondition.
 */
public class RequestDeleteDrugConditionData extends BaseJsonData {
    public String userId;
    public int id;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setId(int id) {
        this.id = id;
    }
}
