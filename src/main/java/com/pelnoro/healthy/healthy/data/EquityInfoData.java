/*
 * Carries equity number, type, name, state text and use url as strings, filled through the
 * BaseJsonData JSONObject constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class EquityInfoData extends BaseJsonData {
    public String equityNo;
    public String equityType;
    public String equityName;
    public String equityStateExtra;
    public String equityUseUrl;

    public EquityInfoData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
