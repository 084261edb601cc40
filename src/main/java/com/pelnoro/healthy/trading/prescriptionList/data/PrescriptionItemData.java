/*
 * Describes one prescription in the user's list as read into RespondPrescriptionListData.body; the
 * constructor passes the raw JSON to BaseJsonData.
 */
package com.pelnoro.healthy.trading.prescriptionList.data;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONObject;

public class PrescriptionItemData extends BaseJsonData {

    /**
     * 处方的唯一标识Id
     */
    public String rxId;

    /**
     * 处方名称
     */
    public String title;

    /**
     * 处方描述
     */
    public String description;
    /**
     * 处方订单号
     */
    public String waterNo;

    /**
     * 处方状态
     */
    public int status;

    /**
     * 处方到期时间
     */
    public String expire;

    public PrescriptionItemData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
