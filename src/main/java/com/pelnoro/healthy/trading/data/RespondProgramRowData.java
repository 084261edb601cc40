/*
 * Program row built from a JSONObject, nesting a RespondProgramDescData; most values are strings,
 * but selfPerCharge is a double, so it holds a number rather than text.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondProgramRowData extends BaseJsonData {
    public RespondProgramDescData programDesc;
    public String oneBalanceValue;//计次时，次余额为0时，此处有值0
    public String usedValue;
    public String moneyTotalTimes;//计次时，总次数，不计次时无此值
    public String allowForCharge;//计次时，1,2,3次，不计次时无此值
    public double selfPerCharge;//自定义充值金额

    public RespondProgramRowData(JSONObject json) {
        super(json);
    }
}
