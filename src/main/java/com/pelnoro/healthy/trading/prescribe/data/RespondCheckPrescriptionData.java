/*
 * Reply to a prescription check, built from JSON through BaseJsonData. It holds two int fields and
 * four strings. Its waterNo, id, rxId and status fields match RespondSubmitPrescriptionData.
 */
package com.pelnoro.healthy.trading.prescribe.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondCheckPrescriptionData extends BaseJsonData {
    /**
     * isPrescription :
     * reason :
     * waterNo :
     * id :
     * rxId :
     * status :
     */

    public int isPrescription;
    public String reason;
    public String waterNo;
    public String id;
    public String rxId;
    public int status;

    public RespondCheckPrescriptionData(JSONObject json) {
        super(json);
    }
}
