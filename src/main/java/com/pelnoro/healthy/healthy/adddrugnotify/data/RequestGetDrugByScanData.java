/*
 * Request body carrying a single trade code string, written and read through its setter and
 * getter.
 */
package com.pelnoro.healthy.healthy.adddrugnotify.data;

import com.elmetro.appframework.base.BaseJsonData;

public class RequestGetDrugByScanData extends BaseJsonData {

    /**
     * tradeCode : 1234567890123
     */

    public String tradeCode;

    public void setTradeCode(String tradeCode) {
        this.tradeCode = tradeCode;
    }

    public String getTradeCode() {
        return tradeCode;
    }
}
