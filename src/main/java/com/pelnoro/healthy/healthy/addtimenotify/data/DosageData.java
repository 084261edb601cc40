/*
 * Describes how one drug is taken: its id, its name, the amount per dose, the doses per day and
 * the dose times, built from a JSON object.
 */
package com.pelnoro.healthy.healthy.addtimenotify.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class DosageData extends BaseJsonData {

    public String drugId;
    public String drugName;
    public int dosageOnceNum;
    public int dosageDayNum;
    public List<String> timeList;

    public DosageData(JSONObject json) {
        super(json);
    }

}
