/*
 * Holds one service entry's title, subtitle, link and image; UserCenterData keeps a list of these.
 */
package com.pelnoro.healthy.user.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

/**
 * 服务信息
 */
public class UserService extends BaseJsonData {
    //标题
    public String title;
    //副标题
    public String subtitle;
    //跳转链接
    public String linkUrl;
    //标题图片
    public String imageUrl;

    public UserService(JSONObject jsonObject) {
        super(jsonObject);
    }
}
