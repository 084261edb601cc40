/*
 * Describes one recommended item with image, title, subtitle, link and both prices kept as
 * strings, taken through the BaseJsonData JSON constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RecommendData extends BaseJsonData {
    public String imageUrl;//图片地址
    public String title;//商品标题
    public String subtitle;//商品标题子标题
    public String linkUrl;//跳转链接
    public String originPrice;//原价
    public String currentPrice;//现价
    public RecommendData(JSONObject jsonObject){
        super(jsonObject);
    }
}
