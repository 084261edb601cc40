/*
 * Wraps the reply unparsed, leaving callers to decode the raw bytes from getData.
 */
package com.pelnoro.healthy.device.drugbox.ble.response;

import com.pelnoro.healthy.device.drugbox.ble.DrugReportData;

/**
 * 请求操作记录
 */
public class BleOperationRecordResp extends DrugBleResp {
    public BleOperationRecordResp(DrugReportData respData) {
        super(respData);
    }


}
