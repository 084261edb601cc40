/*
 * Wraps one page of the user's prescriptions, with body holding one PrescriptionItemData per
 * entry.
 */
package com.pelnoro.healthy.trading.prescriptionList.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class RespondPrescriptionListData extends BaseJsonData {

    public List<PrescriptionItemData> body;

    public RespondPrescriptionListData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
