/*
 * Groups a title, a subtitle and a list of HealthyListList entries, with parsing left to the
 * BaseJsonData JSON constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class HealthInfoData extends BaseJsonData {
    public List<HealthyListList> healthList;
    public String healthTitle;
    public String healthSubTitle;

    public HealthInfoData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
