/*
 * Holds one tool entry's name, icon and link; UserViewModel puts the whole list into a single
 * tools row.
 */
package com.pelnoro.healthy.user.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

/**
 * 相关工具
 */
public class UserTools extends BaseJsonData {

    //标题
    public String name;
    //图标
    public String icon;
    //跳转地址
    public String url;

    public UserTools(JSONObject jsonObject) {
        super(jsonObject);
    }
}
