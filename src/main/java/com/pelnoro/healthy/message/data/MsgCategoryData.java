/*
 * Describes one message category parsed from JSON, with text fields for its identity, unread
 * count, icon, latest push time and link.
 */
package com.pelnoro.healthy.message.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class MsgCategoryData extends BaseJsonData {

    public String type;
    public String title;
    public String summary;
    public String uread;
    public String icon;
    public String category_id;
    public String pushTime;
    public String linkUrl;

    public MsgCategoryData(JSONObject json) {
        super(json);
    }

}
