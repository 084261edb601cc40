/*
 * Request body for sending an SMS code; callers set the number and choose a usage with forLogin,
 * forBind or forVoice.
 */
package com.pelnoro.healthy.login.data;

import com.elmetro.appframework.base.BaseJsonData;

public class RequestSmsCodeData extends BaseJsonData {
    String mobile;
    String usage;
    String sendMethod;

    public void forLogin() {
        usage = "login";
    }

    public void forBind() {
        usage = "bind";
    }

    /**
     * Voice keeps usage "login"; only sendMethod tells it apart.
     */
    public void forVoice() {
        usage = "login";
        sendMethod = "voice";
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

}
