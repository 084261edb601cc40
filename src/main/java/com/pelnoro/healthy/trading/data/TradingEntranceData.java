/*
 * Holds package-private channel, order channel, code, member and account ids, parsed by
 * TradingGoodsData from its entrance string.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class TradingEntranceData extends BaseJsonData {
    String channel;
    String orderChannel;
    String code;
    String memberId;
    String accountId;


    public TradingEntranceData(JSONObject json) {
        super(json);
    }
}
