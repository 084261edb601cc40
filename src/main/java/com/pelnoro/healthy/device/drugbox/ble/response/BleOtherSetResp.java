/*
 * Holds a settings reply as is; no payload fields are decoded here.
 */
package com.pelnoro.healthy.device.drugbox.ble.response;

import com.pelnoro.healthy.device.drugbox.ble.DrugReportData;

/**
 * 一般操作时好像没把数据传回来。
 */
public class BleOtherSetResp extends DrugBleResp {
    public BleOtherSetResp(DrugReportData respData) {
        super(respData);
    }


}
