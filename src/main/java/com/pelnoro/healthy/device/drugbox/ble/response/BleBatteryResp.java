/*
 * Reads the battery level from payload byte 0 and the charging state from byte 1, which counts as
 * charging only when it equals 1.
 */
package com.pelnoro.healthy.device.drugbox.ble.response;

import com.pelnoro.healthy.device.drugbox.ble.DrugReportData;

/**
 * 电池电量查询
 */
public class BleBatteryResp extends DrugBleResp {

    byte battery;
    boolean isCharging;

    public BleBatteryResp(DrugReportData respData) {
        super(respData);

        battery = respData.getData()[0];
        isCharging = (respData.getData()[1] == 0x01);
    }

    public int getBattery() {
        return battery;
    }

    public boolean isCharging() {
        return isCharging;
    }

}
