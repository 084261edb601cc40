/*
 * One page of messages; total_items is compared as a string with the loaded count to decide
 * whether more pages remain.
 */
package com.pelnoro.healthy.message.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class MessageListData extends BaseJsonData {

    public MessageListData(JSONObject json) {
        super(json);
    }

    public String total_items;
    public List<MessageData> list;
}
