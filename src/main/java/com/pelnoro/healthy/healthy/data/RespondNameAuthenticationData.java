/*
 * Pairs a boolean isAuth with an authentication url string; isAuth stays false unless the
 * BaseJsonData constructor assigns it.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondNameAuthenticationData extends BaseJsonData
{
//        是否实名认证
    public boolean isAuth;
//        认证跳转链接
    public String authenticationUrl;

    public RespondNameAuthenticationData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
