/*
 * Carries one entry of that list as plain strings, including version, download link and size. This
 * class fills no field itself.
 */
package com.pelnoro.healthy.home.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondAppletDetailData extends BaseJsonData {

    public String title;
    public String id;
    public String versionName;
    public String downloadUrl;
    public String appId;
    public String appSize;
    public String gmtCreated;

    public RespondAppletDetailData(JSONObject json) {
        super(json);
    }
}
