/*
 * Describes one goods entry as image url, title and link url strings, handed to the BaseJsonData
 * JSON constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RecommendInfoGoodsList extends BaseJsonData {
    public String imageUrl;
    public String title;
    public String linkUrl;

    public RecommendInfoGoodsList(JSONObject jsonObject) {
        super(jsonObject);
    }
}
