/*
 * Base for app-to-device commands that carry a typed reply handler. Subclasses pass the command
 * fields up through the constructor and build their own reply type in createBleResp.
 * onRespValueComplete then hands the built reply to the callback, so the callback must not be
 * null.
 */
package com.pelnoro.healthy.device.drugbox.ble.appRequest;

import com.pelnoro.healthy.device.DrugReportCallback;
import com.pelnoro.healthy.device.drugbox.ble.DrugCmdData;
import com.pelnoro.healthy.device.drugbox.ble.DrugReportData;
import com.pelnoro.healthy.device.drugbox.ble.response.DrugBleResp;

/**
 * 蓝牙命令的请求体，还未和蓝牙交互。
 */
public abstract class DrugBleReq<T extends DrugBleResp> extends DrugCmdData {
    private DrugReportCallback<T> callback;

    public DrugBleReq(String name, byte cmd, boolean needResp, byte[] data, DrugReportCallback<T> callback) {
        super(name, cmd, needResp, data);

        this.callback = callback;
    }

    @Override
    protected void onRespValueComplete(DrugReportData respData) {
        T resp = createBleResp(respData);

        callback.drugReport(resp);
    }

    public abstract T createBleResp(DrugReportData respData);
}
