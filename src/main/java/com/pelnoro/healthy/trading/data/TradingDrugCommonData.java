/*
 * Holds a pinyin name, a boolean rule flag, a member price and points; TradingDrugData builds one
 * from its commonFullPinyin text.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class TradingDrugCommonData extends BaseJsonData {

    String commonFullPinyin;

    boolean isRule;
    String memberPrice;
    int productPoint;


    public TradingDrugCommonData(JSONObject json) {
        super(json);
    }
}
