/*
 * Builds a request body from setters rather than JSON: userId and planId stay null and id stays 0
 * until set, and the getters return whatever was last assigned.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

public class RequestGetTimeCardData extends BaseJsonData
{
    public String userId;//	用户id
    public String planId;//计划id
    public int id;//卡券id

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getUserId() {
        return userId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
