package com.pelnoro.healthy.data;

/**
 * WeChat pay request handed over by a web page (read with Gson).
 */
public class WxPayRequestData {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
