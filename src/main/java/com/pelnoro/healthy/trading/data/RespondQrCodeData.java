/*
 * Details behind a QR token, built from a JSONObject: tokens, equity identity and description,
 * value and date fields as strings, balance and used counts as ints, and a nested
 * RespondProgramRowData plan.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondQrCodeData extends BaseJsonData {

    public String type;
    public String token;
    public String id;
    public String equityNo;
    public String equityName;
    public String nominalValue;// 面值
    public String balanceValue;// 余额
    public String otherToken;
    public String intro;
    public String equityListUrl;
    public String cardDescription;

    /**
     * These counts are ints while the matching value fields are strings, so comparing the two
     * needs parsing first.
     */
    public int balanceTimes;
    public int usedTimes;
    public String usedValue;
    public String availableValue;
    public String availableTo;

    public RespondProgramRowData program;// 计划表

    public RespondQrCodeData(JSONObject json) {
        super(json);
    }
}
