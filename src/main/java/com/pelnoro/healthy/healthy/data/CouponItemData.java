/*
 * Describes one coupon entry with int amounts, ids and status beside string names, a link and
 * planId; the int fields stay 0 unless assigned during super(jsonObject).
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class CouponItemData extends BaseJsonData {
    public int deductAmount;
    public String cardName;
    public int id;
    public String linkUrl;
    public int proportion;
    public String schemeName;
    public int status;
    public String planId;
    public CouponItemData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
