/*
 * Carries one tip's content text and its time string, both read through the BaseJsonData JSON
 * constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class SyncTipData extends BaseJsonData {
    public String tipContent;//提示内容
    public String tipTime;//	数据提示时间(yyyy-MM-dd HH:mm)

    public SyncTipData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
