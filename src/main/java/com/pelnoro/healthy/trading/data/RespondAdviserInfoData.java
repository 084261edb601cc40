/*
 * Holds a name, an adviser id, a consult URL and an isBind flag stored as a String, built from a
 * JSONObject; setIsBind lets callers overwrite isBind afterwards.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondAdviserInfoData extends BaseJsonData {
    public String name;
    public String adviserId;
    public String consultUrl;
    public String isBind;

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }

    public RespondAdviserInfoData(JSONObject json) {
        super(json);
    }
}
