/*
 * Decodes a device-info payload of at least 16 bytes into version, type, ID and device time, all
 * set once in the constructor.
 */
package com.pelnoro.healthy.device.drugbox.ble.response;

import com.pelnoro.healthy.device.drugbox.ble.DrugReportData;

import java.util.Date;

public class DrugRespDeviceInfo extends DrugBleResp{
    String hardwareVersion; //小数点语义
    String deviceType; //设备的型号，ASCII编码
    String deviceId; //设备ID，mac地址
    Date systemDate;

    public DrugRespDeviceInfo(DrugReportData respData) {
        super(respData);

        byte[] data = respData.getData();
        // Two bytes joined with a dot, e.g. 1 and 2 give "1.2".
        hardwareVersion = (int)data[0] + "." + (int)data[1];
        byte[] typeByte = new byte[4];
        typeByte[0] = data[2];
        typeByte[1] = data[3];
        typeByte[2] = data[4];
        typeByte[3] = data[5];
        // The four bytes are decoded with the platform default charset.
        deviceType = new String(typeByte);

        // Six bytes printed in decimal and joined by colons, e.g. 0x1A prints as 26.
        deviceId = (int)data[6] + ":" + (int)data[7] + ":" + (int)data[8] + ":" + (int)data[9] + ":" + (int)data[10] + ":" + (int)data[11];

        // Bytes 12-15 are little-endian unsigned seconds since 1970, turned into milliseconds for
        // Date.
        long second = (data[12] & 0xFF) + (data[13] & 0xFF) * 0x100 + (data[14] & 0xFF) * 0x100 * 0x100 + (data[15] & 0xFF) * 0x100 * 0x100 * 0x100L;
        systemDate = new Date(second * 1000l);
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Date getSystemDate() {
        return systemDate;
    }
}
