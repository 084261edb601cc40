/*
 * Request body naming a user and a plan time for deleting a plan; it carries only these two
 * strings, set and read through plain accessors.
 */
package com.pelnoro.healthy.healthy.addtimenotify.data;

import com.elmetro.appframework.base.BaseJsonData;

public class RequestDeletePlanByTimeData extends BaseJsonData {

    public String userId;
    public String planTime;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getPlanTime() {
        return planTime;
    }
}
