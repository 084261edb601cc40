/*
 * Wraps a list of DrugData results from a drug lookup by name, built from a JSON object.
 */
package com.pelnoro.healthy.healthy.addtimenotify.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class DrugByNameListData extends BaseJsonData {

    public List<DrugData> list;

    public DrugByNameListData(JSONObject json) {
        super(json);
    }
}
