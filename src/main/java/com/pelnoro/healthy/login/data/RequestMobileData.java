/*
 * Request body that pairs a channel token and outId with a fixed "android" platform and the device
 * IP captured when the object is built.
 */
package com.pelnoro.healthy.login.data;

import com.elmetro.appframework.base.BaseJsonData;
import com.elmetro.appframework.util.AppUtil;

public class RequestMobileData extends BaseJsonData {
    public String channelToken;
    public String outId;
    public String platform = "android";
    public String clientIp = AppUtil.getIpAddressString();

    public RequestMobileData(String channelToken, String outId) {
        this.channelToken = channelToken;
        this.outId = outId;
    }
}
