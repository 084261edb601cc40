/*
 * Reply to a prescription submission, built from JSON through BaseJsonData. It holds waterNo, id,
 * rxId and an int status, the same four fields that the check reply also carries.
 */
package com.pelnoro.healthy.trading.prescribe.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondSubmitPrescriptionData extends BaseJsonData {
    /**
     * waterNo :
     * id :
     * rxId :
     * status :
     */

    public String waterNo;
    public String id;
    public String rxId;
    public int status;

    public RespondSubmitPrescriptionData(JSONObject json) {
        super(json);
    }
}
