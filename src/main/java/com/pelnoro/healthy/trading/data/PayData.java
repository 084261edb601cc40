/*
 * Holds an order number, a type and a package-private memberId, built from a JSONObject passed to
 * the base constructor.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class PayData extends BaseJsonData {
    public String orderNo;
    public String type;

    String memberId;

    public PayData(JSONObject json) {
        super(json);
    }
}
