/*
 * Holds one drug's name and trade code; AutoFillViewHolder and OrderDrugListViewHolder bind their
 * rows from it.
 */
package com.pelnoro.healthy.healthy.addtimenotify.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class DrugData extends BaseJsonData {

    public String drugName;
    public String tradeCode;

    public DrugData(JSONObject json) {
        super(json);
    }
}
