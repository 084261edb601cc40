/*
 * Holds one message parsed from JSON by the base class constructor; the list view model turns each
 * into a time row plus message rows.
 */
package com.pelnoro.healthy.message.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class MessageData extends BaseJsonData {
    public String summary;
    public String messageId;
    public String pushTime;
    public String headimg;
    public String url;
    public String title;
    public boolean isRead;
    public boolean isLast = false;
    /**
     * Attachments; the activity list adds one row per entry and flags only the last.
     */
    public List<MsgAttachInfo> attach;

    public MessageData(JSONObject json) {
        super(json);
    }

}
