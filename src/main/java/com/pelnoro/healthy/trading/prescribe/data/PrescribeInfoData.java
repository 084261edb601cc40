/*
 * Carries the prescription form's person name, member ID card and a list of OptionData, built from
 * a JSON object passed to BaseJsonData.
 */
package com.pelnoro.healthy.trading.prescribe.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class PrescribeInfoData extends BaseJsonData {
    public String name;
    public String memberIdCard;
    public List<OptionData> options;

    public PrescribeInfoData(JSONObject json) {
        super(json);
    }
}
