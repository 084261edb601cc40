/*
 * Wraps a response whose list holds applet entries; the constructor only forwards the JSON to
 * BaseJsonData.
 */
package com.pelnoro.healthy.home.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class RespondAppletData extends BaseJsonData {

    public List<RespondAppletDetailData> list;

    public RespondAppletData(JSONObject json) {
        super(json);
    }
}
