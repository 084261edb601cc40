/*
 * Represents one sign-in day with int isSign and reward values from the BaseJsonData JSON
 * constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class SignInListData extends BaseJsonData {
    public int isSign;//是否签到 1为已签到
    public int reward;
    public SignInListData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
