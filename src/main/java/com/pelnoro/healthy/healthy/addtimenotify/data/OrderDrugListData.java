/*
 * Groups the drugs of one order with that order's time; ChooseFromOrderDrugViewHolder shows the
 * time and lists each drug.
 */
package com.pelnoro.healthy.healthy.addtimenotify.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class OrderDrugListData extends BaseJsonData{
    public String orderAt;

    public List<DrugData> list;

    public OrderDrugListData(JSONObject json) {
        super(json);
    }
}
