/*
 * Carries a title, url and image string for one banner, built from a JSONObject through the
 * BaseJsonData constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class AdviserBannerData extends BaseJsonData {
    public String title;
    public String url;
    public String image;
    public AdviserBannerData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
