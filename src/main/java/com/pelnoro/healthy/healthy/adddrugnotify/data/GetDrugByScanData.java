/*
 * Holds a drug's name, id and two dosage counts, created from a JSONObject through the base class
 * constructor.
 */
package com.pelnoro.healthy.healthy.adddrugnotify.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class GetDrugByScanData extends BaseJsonData {
    public GetDrugByScanData(JSONObject jsonObject) {
        super(jsonObject);
    }

    public int dosageDayNum;
    public String drugName;
    public int dosageOnceNum;
    public int drugId;
}
