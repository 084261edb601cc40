/*
 * A titled list of RecommendData goods with a link for more, built from a JSONObject given to the
 * base constructor.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;
import com.pelnoro.healthy.healthy.data.RecommendData;

import java.util.List;

import org.json.JSONObject;

public class RespondRecommendGoodsData extends BaseJsonData {
    public String title;
    public String moreUrl;
    public List<RecommendData> goodsList;


    public RespondRecommendGoodsData(JSONObject json) {
        super(json);
    }
}
