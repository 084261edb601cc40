/*
 * Holds the outId and cooperation fields, built from a JSONObject passed to the BaseJsonData
 * constructor.
 */
package com.pelnoro.healthy.login.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class ChannelGetData extends BaseJsonData {
    public String outId;
    public String cooperation;

    public ChannelGetData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
