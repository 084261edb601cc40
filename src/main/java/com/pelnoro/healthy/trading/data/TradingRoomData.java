/*
 * Wraps a single private uuid, built from a JSONObject; getRoomId returns that uuid unchanged.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class TradingRoomData extends BaseJsonData {
    private String uuid;


    public TradingRoomData(JSONObject json) {
        super(json);
    }

    public String getRoomId(){
        return uuid;
    }
}
