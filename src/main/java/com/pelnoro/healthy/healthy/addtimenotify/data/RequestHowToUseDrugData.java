/*
 * Request body pairing a user id with a drug's trade code, both plain strings set and read through
 * accessors, and named as a query for how a drug is used.
 */
package com.pelnoro.healthy.healthy.addtimenotify.data;

import com.elmetro.appframework.base.BaseJsonData;

public class RequestHowToUseDrugData extends BaseJsonData {

    /**
     * userId
     */
    public String userId ;
    /**
     * 药品编号
     */
    public String tradeCode;

    public void setTradeCode(String tradeCode) {
        this.tradeCode = tradeCode;
    }

    public String getTradeCode() {
        return tradeCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
