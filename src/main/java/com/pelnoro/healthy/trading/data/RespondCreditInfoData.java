/*
 * One credit entry with a name and an amount kept as text, built from a JSONObject and listed by
 * RespondOrderDetailData.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondCreditInfoData extends BaseJsonData {
    public String creditName;
    /**
     * 金额
     */
    public String creditAmount;

    public RespondCreditInfoData(JSONObject json) {
        super(json);
    }
}
