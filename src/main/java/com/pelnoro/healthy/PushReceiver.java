/*
 * Handles taps on push notifications. It reports the open to analytics, then reads a "linkUrl"
 * field from the notification's JSON extras and hands it to the link manager to store and route.
 */
package com.pelnoro.healthy;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.pelnoro.healthy.util.JPushLinkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends JPushMessageReceiver {

    public PushReceiver () {

    }

    /**
     * 用户点击通知栏后，跳转到通知中的链接
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        if (context != null && message != null) {
            PushAutoTrackHelper.trackJPushAppOpenNotification(message.notificationExtras, message.notificationTitle, message.notificationContent, null);
        }
        if (message == null || message.notificationExtras == null) {
            return;
        }
        String url = message.notificationExtras;
        try {
            // getString throws if the extras are not JSON or have no "linkUrl"; the exception is
            // only printed, so nothing is stored or routed.
            url = new JSONObject(url).getString("linkUrl");
            JPushLinkManager.get().setLinkUrl(url);
            JPushLinkManager.get().routeToLinkPathIfHas();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
