/*
 * Wraps a recommendation type string, a tip title and a list of RecommendInfoGoodsList entries
 * from the BaseJsonData JSON constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class RecommendInfoData extends BaseJsonData {
    public String type;//推荐方式 0单品 1多品
    public String tipTitle;//标题
    public List<RecommendInfoGoodsList> goodsList;

    public RecommendInfoData(JSONObject jsonObject) {
        super(jsonObject);
    }

}
