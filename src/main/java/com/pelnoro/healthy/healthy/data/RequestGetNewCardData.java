package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

/**
 * Body of the new-user gift claim (/activity/getGiftCard), filled through the setters.
 */
public class RequestGetNewCardData extends BaseJsonData {
    public String userId;//用户id
    public String planId;//计划id

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
