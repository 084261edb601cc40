/*
 * Exposes equity response fields read-only through getters; the fields are package-private with no
 * setters, so outside this package they can only be read.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondFirstEquityData extends BaseJsonData {
    /**
     * Without initializers these keep whatever super(jsonObject) assigns; otherwise the strings
     * stay null and needForceJump stays false.
     */
    String equityNo;

    String equityType;

    String equityName;

    String equityStateExtra;

    String equityListUrl;

    String equityUseUrl;


    boolean needForceJump;

    public boolean isNeedForceJump() {
        return needForceJump;
    }

    public String getEquityNo() {
        return equityNo;
    }

    public String getEquityType() {
        return equityType;
    }

    public String getEquityName() {
        return equityName;
    }

    public String getEquityStateExtra() {
        return equityStateExtra;
    }

    public String getEquityUseUrl() {
        return equityUseUrl;
    }

    public String getEquityListUrl() {
        return equityListUrl;
    }

    public RespondFirstEquityData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
