/*
 * Envelope with the shared errno, error and dataType defaults, whose WaterNoData payload starts
 * null, unlike SendPrescribeFailData's.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

public class SendWaterNoData extends BaseJsonData {
    /**
     * 发送 处方流水号
     */

    public String errno = "0";
    public String error = "";
    public String dataType = "OBJECT";
    public WaterNoData data;
}
