/*
 * Holds a prescription's linked equity entries in list; the constructor passes the raw JSON to
 * BaseJsonData.
 */
package com.pelnoro.healthy.trading.prescription.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class RespondEquityListData extends BaseJsonData {

    public List<EquityListData> list;

    public RespondEquityListData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
