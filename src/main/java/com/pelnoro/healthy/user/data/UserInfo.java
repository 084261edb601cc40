/*
 * Holds a signed-in user's profile fields and tokens as public fields. It also keeps a private
 * drug box MAC address; getDrugBoxMac reads it and setDrugBoxIosMac writes it, and both use the
 * same field.
 */
package com.pelnoro.healthy.user.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo extends BaseJsonData {
    //用户ID
    public String userId;
    //用户昵称
    public String nickname;
    //用户头像
    public String avatar;
    //用户性别
    public String gender;
    //密码
    public String password;
    //手机号
    public String mobile;

    public String accessToken;
    public String refreshToken;
    public String webToken;
    public String unionId;

    // 药盒设备mac地址
    private String drugBoxMac;

    public UserInfo(JSONObject json) {
        super(json);
    }

    public String getDrugBoxMac() {
        return drugBoxMac;
    }

    public void setDrugBoxIosMac(String macAdress) {
        this.drugBoxMac = macAdress;
    }
}
