/*
 * Runs when a user opens a push notification: the notification extras are parsed as a JSON object
 * and the "linkUrl" string is passed to JPushLinkManager.get().setLinkUrl.
 */
package com.pelnoro.healthy;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.pelnoro.healthy.util.JPushLinkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReciever extends JPushMessageReceiver {
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        String extras = notificationMessage.notificationExtras;
        JSONObject jsonObject= null;
        try {
            // Extras that are not valid JSON, or that have no "linkUrl" key, throw JSONException;
            // the stack trace is printed and no link is set.
            jsonObject = new JSONObject(extras);
            String url = jsonObject.getString("linkUrl");
            JPushLinkManager.get().setLinkUrl(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
