/*
 * Holds a single url string from a response; construction defers entirely to BaseJsonData.
 */
package com.pelnoro.healthy.home.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondChannelUrlData extends BaseJsonData {

    public String url;

    public RespondChannelUrlData(JSONObject json) {
        super(json);
    }
}
