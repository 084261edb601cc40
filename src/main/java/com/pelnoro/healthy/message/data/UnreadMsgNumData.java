/*
 * Holds the unread message count parsed from JSON, kept as a string.
 */
package com.pelnoro.healthy.message.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class UnreadMsgNumData extends BaseJsonData {

    public UnreadMsgNumData(JSONObject json) {
        super(json);
    }

    public String unreadCount;
}
