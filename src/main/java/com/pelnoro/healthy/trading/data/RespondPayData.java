/*
 * Payment response fields built from a JSONObject, all strings: a group of prepay and signing
 * values, a single params string for Alipay, plus trade number, type and amount.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondPayData extends BaseJsonData {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageX;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String outTradeNo;
    public String params;   // alipay

    public String type;
    public String amount;

    public RespondPayData(JSONObject json) {
        super(json);
    }
}
