package com.pelnoro.healthy.wxapi;

/**
 * WeChat user profile used for a WeChat login (field names as WeChat's userinfo answer has them).
 */
public class WXUserInfo {
    public String nickname;
    public int sex;
    public String unionid;
    public String headimgurl;
}
