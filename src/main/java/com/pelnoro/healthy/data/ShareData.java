/*
 * Holds share title, description, image, link and type fields. The constructor passes the JSON
 * object to BaseJsonData.
 */
package com.pelnoro.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class ShareData extends BaseJsonData {
    public String shareTitle;
    public String shareDescr;
    public String shareImg;
    public String shareLink;
    public String shareType;
    public ShareData(JSONObject jo) {
        super(jo);
    }
}
