/*
 * Represents one entrance tile as title, url and image strings, taken through the BaseJsonData
 * JSON constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class EntranceData extends BaseJsonData {
    public String title;
    public String url;
    public String image;

    public EntranceData(JSONObject jsonObject){
        super(jsonObject);
    }
}
