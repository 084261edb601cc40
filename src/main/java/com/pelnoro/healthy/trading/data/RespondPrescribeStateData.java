/*
 * Review result for a prescription, built from a JSONObject: a serial number, a prescription id, a
 * numeric status and a rejection reason, the last relevant only when status marks failure.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class RespondPrescribeStateData extends BaseJsonData {
    /**
     * 流水号
     */
    public String waterNo;
    /**
     * 处方编号
     */
    public String rxId;
    /**
     * 处方状态，0:等待审核|1:审核通过|2:审核失败
     */
    public int status;
    /**
     * 不通过原因
     */
    public String reason;

    public RespondPrescribeStateData(JSONObject json) {
        super(json);
    }
}
