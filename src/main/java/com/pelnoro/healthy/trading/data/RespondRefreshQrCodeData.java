/*
 * Holds just a token string, built from a JSONObject; the field has the same name as
 * RespondQrCodeData's token.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondRefreshQrCodeData extends BaseJsonData {
    public String token;

    public RespondRefreshQrCodeData(JSONObject json) {
        super(json);
    }
}
