/*
 * Describes one health list entry as title, url and image strings, populated via the BaseJsonData
 * JSON constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class HealthyListList extends BaseJsonData {
    public String title;
    public String url;
    public String image;

    public HealthyListList(JSONObject jsonObject){
        super(jsonObject);
    }
}
