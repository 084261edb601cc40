/*
 * Carries the mobile field, built from a JSONObject passed to the BaseJsonData constructor.
 */
package com.pelnoro.healthy.login.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class MobileGetData extends BaseJsonData {
    public String mobile;

    public MobileGetData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
