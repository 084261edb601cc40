/*
 * Uses the same envelope defaults as SendEquityData, but data is created eagerly, so its type is
 * already rxWriteFail.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

public class SendPrescribeFailData extends BaseJsonData {
    /**
     * 发送 处方失败信息
     */

    public String errno = "0";
    public String error = "";
    public String dataType = "OBJECT";
    public PrescribeFailData data = new PrescribeFailData();
}
