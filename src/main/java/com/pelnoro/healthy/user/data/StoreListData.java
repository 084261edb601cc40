/*
 * Wraps the nearby store list; UserViewModel adds one row per entry when the list is non-empty.
 */
package com.pelnoro.healthy.user.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

/**
 * 附近药店数据
 */
public class StoreListData extends BaseJsonData {
    //商店列表
    public List<StoreData> list;

    public StoreListData(JSONObject json) {
        super(json);
    }
}
