/*
 * One coupon entry, with name and amount both as strings, built from a JSONObject;
 * RespondOrderDetailData keeps a list of these.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondCouponInfoData extends BaseJsonData {
    /**
     * 优惠券名称
     */
    public String couponName;
    /**
     * 金额
     */
    public String couponAmount;

    public RespondCouponInfoData(JSONObject json) {
        super(json);
    }
}
