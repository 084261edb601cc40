/*
 * Response for one page of pulse and oxygen records: the record list and the total count held as a
 * string, built from a JSON object.
 */
package com.pelnoro.healthy.healthy.healthydata.alldata.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class RespondAllPulse extends BaseJsonData {
    public List<RespondAllSinglePulseData> list;
    public  String total_items;

    public RespondAllPulse(JSONObject obj) {
        super(obj);
    }

}
