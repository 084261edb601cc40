/*
 * Payload for SendWaterNoData, tagged rxWriteSuccess, with waterNo empty until setWaterNo or
 * direct assignment fills it.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

public class WaterNoData extends BaseJsonData {
    public String type = "rxWriteSuccess";
    /**
     * 处方流水号
     */
    public String waterNo = "";

    public void setWaterNo(String waterNo) {
        this.waterNo = waterNo;
    }
}
