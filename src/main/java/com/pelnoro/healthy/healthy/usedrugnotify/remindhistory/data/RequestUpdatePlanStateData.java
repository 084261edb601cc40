package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data;

import com.elmetro.appframework.base.BaseJsonData;

/**
 * Body of /boxPlan/updatePlanState: a record id and its new status (1 taken, -1 not taken).
 */
public class RequestUpdatePlanStateData extends BaseJsonData {
    public int userId;
    public int id;
    public int status;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
