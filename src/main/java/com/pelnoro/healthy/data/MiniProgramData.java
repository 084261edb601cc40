/*
 * Holds mini-program share fields, an int withShareTicket among the strings. The constructor only
 * forwards the JSON object to BaseJsonData.
 */
package com.pelnoro.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class MiniProgramData extends BaseJsonData {
    public String path;
    public String miniprogramType;
    public String userName;
    public String description;
    public String imageUrl;
    public String title;
    public String webpageUrl;
    public int withShareTicket;

    public MiniProgramData(JSONObject jo) {
        super(jo);
    }
}
