/*
 * Request body for logging in, filled through setters: loginBySmsCode and loginByOneKey choose the
 * loginMode value, and both push registration ids are read from the application when the object is
 * created.
 */
package com.pelnoro.healthy.login.data;

import cn.jpush.android.api.JPushInterface;

import com.elmetro.appframework.base.BaseJsonData;
import com.umeng.message.PushAgent;
import com.pelnoro.healthy.HealthyApplication;

public class LoginBySmsCodeData extends BaseJsonData {
    String mobile;
    String validateCode;
    String loginMode;
    int sourceModel;
    /**
     * Read once per instance at construction, so later changes to either id are not picked up by
     * an existing object.
     */
    String registration_id= JPushInterface.getRegistrationID(HealthyApplication.get());
    String deviceToken = PushAgent.getInstance(HealthyApplication.get()).getRegistrationId();
    int deviceType = 1;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setValidataCode(String code) {
        this.validateCode = code;
    }

    public void loginBySmsCode() {
        loginMode = "2";
    }

    public void loginByOneKey() {
        loginMode = "1";
    }

    public void setSourceModel(int sourceModel) {
        this.sourceModel = sourceModel;
    }
}
