/*
 * Describes one gift with string fields and an int status; deductAmount is a String here, unlike
 * the int field of the same name in CouponItemData.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class GiftData extends BaseJsonData {
    public String cardName;//礼品名称
    public String linkUrl;//领取跳转链接
    public String expire;//有效期
    public String deductAmount;//抵扣金额
    public String planId;//方案id
    public String schemeName;//方案名称
    public int status;//状态 0未领取，1已领取，2已过期
    public GiftData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
