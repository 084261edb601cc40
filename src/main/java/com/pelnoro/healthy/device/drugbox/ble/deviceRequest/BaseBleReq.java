/*
 * Wraps a received DrugReportData so subclasses can parse its payload; getCmd and getData read
 * straight from the wrapped object.
 */
package com.pelnoro.healthy.device.drugbox.ble.deviceRequest;

import com.pelnoro.healthy.device.drugbox.ble.DrugReportData;

/**
 * 蓝牙模块主动发来的响应
 */
public class BaseBleReq {
    protected DrugReportData respData;

    public BaseBleReq(DrugReportData respData) {
        this.respData = respData;
    }

    public byte getCmd() {
        return respData.cmd;
    }

    public byte[] getData() {
        return respData.getData();
    }
}
