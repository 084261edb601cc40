/*
 * Top-level holder for a list of orders, each an OrderDrugListData with its own time and drugs,
 * built from JSON.
 */
package com.pelnoro.healthy.healthy.addtimenotify.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class OrderDrugListStructData extends BaseJsonData {

    public List<OrderDrugListData> drugList;

    public OrderDrugListStructData(JSONObject json) {
        super(json);
    }
}
