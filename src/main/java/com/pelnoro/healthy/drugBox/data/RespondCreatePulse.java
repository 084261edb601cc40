/*
 * Holds the server reply to creating a pulse record, keeping only the new record's id; the JSON is
 * passed to the BaseJsonData constructor.
 */
package com.pelnoro.healthy.drugBox.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondCreatePulse extends BaseJsonData{

    public String id;

    public RespondCreatePulse(JSONObject jsonObject) {
        super(jsonObject);
    }

}
