/*
 * Base for device records, built from JSON or left empty, holding name, hardware version, id,
 * connection flag and connection type, and turning the connection state into a label and an icon.
 * Subclasses supply the icon and what opening the device does.
 */
package com.pelnoro.healthy.device.data;

import com.elmetro.appframework.base.BaseJsonData;
import com.pelnoro.healthy.R;

import org.json.JSONObject;

public abstract class BaseDeviceData extends BaseJsonData {
    public String deviceName;
    public String hardwareVersion;
    public String deviceId;
    public boolean connect;
    //0 ble ;1 wifi;
    public int connectType;
    public DeviceHardVerData deviceHardVerData;
    public BaseDeviceData(JSONObject jsonObject) {
        super(jsonObject);
    }

    public BaseDeviceData() {
        deviceId = null;
        connect = false;
    connectType = 0;
    deviceHardVerData = null;
    }


    /**
     * 进入设备，抽象形式
     */
    public abstract void entryDeviceDetail();

    /**
     * 是否有新的固件
     */
    public boolean hasNewVersion() {
        return false;
    }

    /**
     * 获取硬件的图标
     */
    public abstract int getDeviceIconRes();

    /**
     * Type 0 reads as Bluetooth and type 1 as WiFi, each connected or not; any other type gives
     * the unknown label.
     */
    public String getConnectStatus() {
        if (connectType == 0) {
            return connect ? "蓝牙已连接" : "蓝牙未连接";
        }
        if (connectType == 1) {
            return connect ? "WiFi已连接" : "WiFi未连接";
        }
        return "未知";
    }

    /**
     * 连接模式的图标
     */
    public int getDeviceConnectTypeIconRes() {
        // Any type but 1, including unknown ones, gets the BLE icon, so unlike the status label
        // there is no unknown case.
        if (connectType == 1) {
            return R.drawable.connect_type_wifi;
        } else {
            return R.drawable.connect_type_ble;
        }
    }

	public boolean isConnect() {
		return connect;
	}

    public String getDeviceName() {
        return deviceName;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

}
