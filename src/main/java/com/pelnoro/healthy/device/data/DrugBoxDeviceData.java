/*
 * Represents a drug box in the device list as a BaseDeviceData with a fixed name and icon. It can
 * be built from a BLE device object (its MAC becomes the deviceId), with no arguments, or from
 * JSON through the superclass. Opening details goes to the welcome page when there is no deviceId,
 * and to the detail page otherwise.
 */
package com.pelnoro.healthy.device.data;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.R;

import org.json.JSONObject;

public class DrugBoxDeviceData extends BaseDeviceData {
    public BleDeviceData bleDeviceData;

    public DrugBoxDeviceData(BleDeviceData bleDeviceData) {
        this.bleDeviceData = bleDeviceData;
        this.deviceName = "药联健康智能药盒";
        if (bleDeviceData != null) {
            // With a null bleDeviceData the deviceId stays at whatever the superclass set.
            this.deviceId = bleDeviceData.getBleMac();
        }
    }

    public DrugBoxDeviceData() {
        this.deviceName = "药联健康智能药盒";
    }

    public DrugBoxDeviceData(JSONObject deviceObject) {
        // Name and id come only from the superclass's JSON handling; this constructor sets no name
        // itself.
        super(deviceObject);
    }

    @Override
    public void entryDeviceDetail() {
        if (TextUtils.isEmpty(deviceId)) {
            ARouter.getInstance().build("/Device/Welcome/DrugBox").navigation();
        } else {
            ARouter.getInstance().build("/Device/DrugBox").withString("deviceId", deviceId).navigation();
        }
    }

    @Override
    public int getDeviceIconRes() {
        return R.drawable.drug_box;
    }
}
