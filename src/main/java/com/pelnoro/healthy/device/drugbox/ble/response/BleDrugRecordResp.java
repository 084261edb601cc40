/*
 * Keeps the reply without parsing; callers read its raw payload through getData and getCmd.
 */
package com.pelnoro.healthy.device.drugbox.ble.response;

import com.pelnoro.healthy.device.drugbox.ble.DrugReportData;

/**
 * 服药记录
 */
public class BleDrugRecordResp extends DrugBleResp {
    public BleDrugRecordResp(DrugReportData respData) {
        super(respData);
    }


}
