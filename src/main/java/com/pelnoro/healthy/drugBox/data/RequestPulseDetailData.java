package com.pelnoro.healthy.drugBox.data;

import com.elmetro.appframework.base.BaseJsonData;

/**
 * Body of the pulse detail request: the user and the record id.
 */
public class RequestPulseDetailData extends BaseJsonData {

    private String userId;
    private String id;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setId(String id) {
        this.id = id;
    }
}
