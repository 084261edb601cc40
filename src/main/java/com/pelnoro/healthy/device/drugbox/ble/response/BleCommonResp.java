/*
 * Reports success only when the first payload byte is exactly 0x01; any other value, including
 * 0x00, reads as failure.
 */
package com.pelnoro.healthy.device.drugbox.ble.response;

import com.pelnoro.healthy.device.drugbox.ble.DrugReportData;

/**
 * 一般的蓝牙响应
 */
public class BleCommonResp extends DrugBleResp {
    DrugReportData bleData;
    boolean success;

    public BleCommonResp(DrugReportData respData) {
        super(respData);

        success = (respData.getData()[0] == 0x01);

    }

    public boolean isSuccess() {
        return success;
    }

}
