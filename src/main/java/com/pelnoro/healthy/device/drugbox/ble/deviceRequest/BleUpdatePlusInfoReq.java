/*
 * Parses an update from a payload of at least 7 bytes: bytes 0-1 as a raw index, byte 2 as the
 * plus value, and bytes 3-6 as a device time.
 */
package com.pelnoro.healthy.device.drugbox.ble.deviceRequest;

import com.pelnoro.healthy.device.drugbox.ble.DrugReportData;

import java.util.Date;

/**
 * 更新plus信息
 */
public class BleUpdatePlusInfoReq extends BaseBleReq {

    byte[] plusIndex;
    byte plus;
    Date systemDate; //设备上的时间


    public BleUpdatePlusInfoReq(DrugReportData respData) {
        super(respData);

        byte[] data = respData.getData();

        plusIndex = new byte[2];
        plusIndex[0] = data[0];
        plusIndex[1] = data[1];

        plus = data[2];

        // Little-endian unsigned seconds since 1970 with every term long, e.g. 00 00 00 01 gives
        // 16777216.
        long second = (data[3] & 0xFF) + (data[4] & 0xFF) * 0x100L + (data[5] & 0xFF) * 0x100L * 0x100 + (data[6] & 0xFF) * 0x100L * 0x100 * 0x100;
        systemDate = new Date(second * 1000l);
    }

    public byte[] getPlusIndex() {
        return plusIndex;
    }

    public byte getPlus() {
        return plus;
    }

    public Date getSystemDate() {
        return systemDate;
    }



}
