/*
 * Holds the three login tokens. The JSONObject constructor hands the JSON to BaseJsonData. The
 * empty constructor leaves every token null until its setter runs.
 */
package com.pelnoro.healthy.user.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

/**
 * 登录令牌: accessToken goes into request headers, refreshToken renews it, webToken signs in the
 * web pages and mini apps.
 */
public class UserToken extends BaseJsonData {

    /**
     * The getters return whatever was last set, with no check, so a token can be null.
     */
    private String accessToken;
    private String refreshToken;
    private String webToken;

    public UserToken() {
        super();
    }

    public UserToken(JSONObject json) {
        super(json);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getWebToken() {
        return webToken;
    }

    public void setWebToken(String webToken) {
        this.webToken = webToken;
    }
}
