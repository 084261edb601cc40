/*
 * Carries a sign-in response with day counts, card id, name, link and reward all as strings,
 * filled via the BaseJsonData JSON constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class SignInRespondData extends BaseJsonData {
    public String days;//累计签到天数
    public String daysNeed;//再签到天数
    public String cardId;//提供选择的卡券id
    public String cardName;//卡券说明
    public String linkUrl;//卡券链接
    public String reward;//1哈希代币2券
    public SignInRespondData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
