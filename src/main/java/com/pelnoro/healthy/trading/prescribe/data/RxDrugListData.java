/*
 * Pairs a boolean trading flag with a list of RxDrugData, built from a JSON object through
 * BaseJsonData.
 */
package com.pelnoro.healthy.trading.prescribe.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class RxDrugListData extends BaseJsonData {
    public boolean trading;
    public List<RxDrugData> list;

    public RxDrugListData(JSONObject json) {
        super(json);
    }
}
