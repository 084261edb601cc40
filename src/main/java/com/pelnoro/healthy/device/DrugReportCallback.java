/*
 * Receives data the drug box reports on its own, typed to a DrugBleResp subtype.
 */
package com.pelnoro.healthy.device;

import com.pelnoro.healthy.device.drugbox.ble.response.DrugBleResp;

/**
 * 盒子的药盒主动上报数据
 */
public abstract class DrugReportCallback<T extends DrugBleResp> {

    public abstract void drugReport(T data);
}
