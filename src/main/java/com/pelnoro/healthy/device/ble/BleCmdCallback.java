/*
 * Declares the two outcomes a drug box BLE command can report: a parsed response for a device MAC,
 * or a timeout.
 */
package com.pelnoro.healthy.device.ble;

import com.pelnoro.healthy.device.drugbox.ble.DrugCmdData;
import com.pelnoro.healthy.device.drugbox.ble.response.DrugBleResp;

public interface BleCmdCallback {
    void bleCmdResult(String bleMac, DrugBleResp result);

    void bleCmdTimeout(DrugCmdData cmdData);
}
