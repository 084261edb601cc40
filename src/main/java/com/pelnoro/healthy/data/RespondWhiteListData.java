/*
 * Holds an app title, package name and white-list string. The constructor only forwards the JSON
 * to BaseJsonData.
 */
package com.pelnoro.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondWhiteListData extends BaseJsonData {
    public String apkTitle;
    public String apkPackageName;
    public String apkWhiteList;

    public RespondWhiteListData(JSONObject jo) {
        super(jo);
    }
}
