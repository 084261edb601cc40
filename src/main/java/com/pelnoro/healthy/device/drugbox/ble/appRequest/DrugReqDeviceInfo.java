/*
 * Asks the device for its information block with command byte 4, a required reply and no payload;
 * sessionUUID fills the base name argument, and each reply becomes a DrugRespDeviceInfo for the
 * callback.
 */
package com.pelnoro.healthy.device.drugbox.ble.appRequest;

import com.pelnoro.healthy.device.DrugReportCallback;
import com.pelnoro.healthy.device.drugbox.ble.DrugReportData;
import com.pelnoro.healthy.device.drugbox.ble.response.DrugRespDeviceInfo;

/**
 * 获取药盒的 设备信息 的请求
 */
public class DrugReqDeviceInfo extends DrugBleReq<DrugRespDeviceInfo> {
    public DrugReqDeviceInfo(String sessionUUID, DrugReportCallback<DrugRespDeviceInfo> callback) {
        super(sessionUUID, (byte) 4, true, null, callback);
    }

    @Override
    public DrugRespDeviceInfo createBleResp(DrugReportData respData) {
        return new DrugRespDeviceInfo(respData);
    }
}
