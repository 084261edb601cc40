/*
 * Request body for a WeChat login that copies the avatar URL, nickname, sex and unionid from a
 * WXUserInfo and adds both push registration ids, read at construction, with deviceType fixed at
 * 1.
 */
package com.pelnoro.healthy.login.data;

import cn.jpush.android.api.JPushInterface;

import com.elmetro.appframework.base.BaseJsonData;
import com.umeng.message.PushAgent;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.wxapi.WXUserInfo;

public class WechatLoginData extends BaseJsonData {

    String nickname;
    String sex;
    String unionid;
    String headimg;
    int sourceModel;
    String registration_id= JPushInterface.getRegistrationID(HealthyApplication.get());
    String deviceToken = PushAgent.getInstance(HealthyApplication.get()).getRegistrationId();
    int deviceType = 1;

    public WechatLoginData(WXUserInfo wxUserInfo) {
        headimg = wxUserInfo.headimgurl;
        nickname = wxUserInfo.nickname;
        // sex is sent as a decimal string, so 1 becomes "1".
        sex = Integer.toString(wxUserInfo.sex);
        unionid = wxUserInfo.unionid;
    }

    public void setSourceModel(int sourceModel) {
        this.sourceModel = sourceModel;
    }
}
