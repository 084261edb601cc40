/*
 * Holds the organisation id and name of the user's role, which UserCenterData references.
 */
package com.pelnoro.healthy.user.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

/**
 * 身份信息
 */
public class UserRole extends BaseJsonData {
    //orgId
    public String orgId;
    //orgName
    public String orgName;

    public UserRole(JSONObject jsonObject) {
        super(jsonObject);
    }
}
