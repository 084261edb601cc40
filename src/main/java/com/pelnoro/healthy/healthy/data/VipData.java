/*
 * Describes one service card with title, image url and link url strings, via the BaseJsonData JSON
 * constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class VipData extends BaseJsonData {
    public String title;//服务卡标题
    public String imageUrl;//服务卡图片
    public String linkUrl;//跳转链接
    public VipData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
