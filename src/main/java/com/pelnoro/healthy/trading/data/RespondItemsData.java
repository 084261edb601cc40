/*
 * One line item, with name, form, unit price, count and two ids all as strings, built from a
 * JSONObject given to the base constructor.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondItemsData extends BaseJsonData {
    public String commonName;
    public String form;
    public String unitPrice;
    public String count;
    public String partnerPackageId;
    public String tradeCode;


    public RespondItemsData(JSONObject json) {
        super(json);
    }
}
