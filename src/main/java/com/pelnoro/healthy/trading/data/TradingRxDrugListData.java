/*
 * A typed list of TradingRxDrugData entries built from a JSONObject; type is held as a string
 * code, not an int.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class TradingRxDrugListData extends BaseJsonData {
    /**
     * 1:中药 2:西药
     */
    public String type;
    public List<TradingRxDrugData> items;

    public TradingRxDrugListData(JSONObject json) {
        super(json);
    }
}
