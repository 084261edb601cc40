/*
 * Carries the one linkUrl string of a response, set through the BaseJsonData JSONObject
 * constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondGetAllWelcomeGift extends BaseJsonData
{
//            一键领取页面跳转的链接
    public String linkUrl;
    public RespondGetAllWelcomeGift(JSONObject jsonObject) {
        super(jsonObject);
    }
}
