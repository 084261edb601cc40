/*
 * One attachment of a message, parsed from JSON; the activity message list wraps each in an
 * attachment row carrying its parent message's id.
 */
package com.pelnoro.healthy.message.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class MsgAttachInfo extends BaseJsonData {

    public String url;
    public String summary;
    public String image;
    public boolean isLast = false;
    public String messageId = "";

    public MsgAttachInfo(JSONObject json) {
        super(json);
    }
}
