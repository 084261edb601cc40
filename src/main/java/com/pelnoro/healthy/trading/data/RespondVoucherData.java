/*
 * One voucher entry, with name and amount as strings, built from a JSONObject;
 * RespondOrderDetailData holds a list of these.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondVoucherData extends BaseJsonData {

    /**
     * 优惠券名称
     */
    public String voucherName;
    /**
     * 金额
     */
    public String voucherAmount;

    public RespondVoucherData(JSONObject json) {
        super(json);
    }
}
