/*
 * Gathers sign-in state supplied directly by the caller; isSign is a Boolean object, so it may be
 * null, and the day counts stay strings.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

public class SignInData extends BaseJsonData {
    public Boolean isSign;//今日是否签到 1为签到
    public String signRuleUrl;
    public String signDay;//已闯关第几围
    public String signNeedDay;//签到还需天数
    public SignInData(Boolean isSign, String signRuleUrl, String signDay, String signNeedDay) {
        this.isSign = isSign;
        this.signRuleUrl = signRuleUrl;
        this.signDay = signDay;
        this.signNeedDay = signNeedDay;
    }
}
