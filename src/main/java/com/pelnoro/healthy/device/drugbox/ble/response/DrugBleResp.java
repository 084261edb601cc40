/*
 * Base for replies: it keeps the DrugReportData and exposes its command byte and payload so
 * subclasses can decode fields in their constructors.
 */
package com.pelnoro.healthy.device.drugbox.ble.response;

import com.pelnoro.healthy.device.drugbox.ble.DrugReportData;

/**
 * 蓝牙模块主动发来的响应
 */
public class DrugBleResp {
    protected DrugReportData respData;

    public DrugBleResp(DrugReportData respData) {
        this.respData = respData;
    }

    public byte getCmd() {
        return respData.cmd;
    }

    public byte[] getData() {
        return respData.getData();
    }
}
