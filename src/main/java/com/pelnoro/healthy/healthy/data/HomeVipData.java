/*
 * Keeps one service card's title, link url and image as strings, handed to the BaseJsonData
 * JSONObject constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class HomeVipData extends BaseJsonData {
    public String title;//服务卡标题
    public String url;//跳转链接
    public String image;////服务卡图片
    public HomeVipData(JSONObject jsonObject){
        super(jsonObject);
    }
}
