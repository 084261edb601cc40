package com.pelnoro.healthy.constant;

import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.data.RespondWhiteListData;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the app's server lives. The host is the string resource http_host; the IoT API and the
 * web pages are on that same host, the socket rooms on socket_host.
 */
public class AppConfig {

    /**
     * Apps that web pages may open by their URL. The tree names no endpoint that serves this
     * list, so it stays empty.
     */
    private static final List<RespondWhiteListData> whiteList = new ArrayList<>();

    public static String getHttpHost() {
        return HealthyApplication.get().getString(R.string.http_host);
    }

    /**
     * Host of the /iot/, /bpm/, /bgm/ and /mattress/ paths.
     */
    public static String getIotHttpHost() {
        return getHttpHost();
    }

    /**
     * Socket.IO room of the in-store trading screen, on the host of the string resource socket_host; %s is the
     * room id.
     */
    public static String getSocketRoomUrl() {
        return HealthyApplication.get().getString(R.string.socket_host) + "/screen?roomId=%s";
    }

    /**
     * WebSocket base of the smart mattress, on the host of the string resource mattress_host; the
     * caller appends "pelnoro" and the user id.
     */
    public static String getMattressUrl() {
        return HealthyApplication.get().getString(R.string.mattress_host) + "/mattress/";
    }

    public static String getStrictSelection() {
        return getHttpHost() + "/h5/strictSelection";
    }

    /**
     * The strict-selection landing page: URLs under it show the home tabs.
     */
    public static String getStrictSelectionEnd() {
        return getStrictSelection();
    }

    public static String getToHomeUrl() {
        return getHttpHost() + "/h5/toHome";
    }

    public static String getUserUrl() {
        return getHttpHost() + "/h5/userAgreement";
    }

    public static String getPrivacyUrl() {
        return getHttpHost() + "/h5/privacy";
    }

    public static String getShopUrl() {
        return getHttpHost() + "/h5/shop";
    }

    /**
     * The caller appends the order number.
     */
    public static String getOrderDetailUrl() {
        return getHttpHost() + "/h5/orderDetail?orderNo=";
    }

    /**
     * Sent as the Referer of WeChat pay pages.
     */
    public static String getWxpayCallbackUrl() {
        return getHttpHost() + "/h5/wxpayCallback";
    }

    public static List<RespondWhiteListData> getWhiteList() {
        return whiteList;
    }

    /**
     * Called with each login state change. The tree names no endpoint for the settings held
     * here, so there is nothing to fetch.
     */
    public static void syncFromHttp(boolean isLogin) {
    }
}
