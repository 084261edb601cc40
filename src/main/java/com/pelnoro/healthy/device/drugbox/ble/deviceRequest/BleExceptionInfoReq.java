/*
 * Reads a single exception code from the first payload byte when constructed.
 */
package com.pelnoro.healthy.device.drugbox.ble.deviceRequest;

import com.pelnoro.healthy.device.drugbox.ble.DrugReportData;

/**
 * 设备异常信息
 */
public class BleExceptionInfoReq extends BaseBleReq {

    int exceptionCode;

    public BleExceptionInfoReq(DrugReportData respData) {
        super(respData);

        byte[] data = respData.getData();
        // The payload must hold at least one byte or this index throws.
        exceptionCode = data[0];
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
