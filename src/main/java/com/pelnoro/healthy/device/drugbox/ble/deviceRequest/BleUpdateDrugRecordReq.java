/*
 * Parses a record update from a payload of at least 12 bytes; all fields are decoded once in the
 * constructor and then read through getters.
 */
package com.pelnoro.healthy.device.drugbox.ble.deviceRequest;

import com.pelnoro.healthy.device.drugbox.ble.DrugReportData;

import java.util.Date;

/**
 * 更新服药记录
 */
public class BleUpdateDrugRecordReq extends BaseBleReq {

    byte[] recordIndex;
    int status;
    int groupId;
    int id;
    Date systemDate; //设备上的时间

    int eatDuration; //吃药、服药时长


    public BleUpdateDrugRecordReq(DrugReportData respData) {
        super(respData);

        byte[] data = respData.getData();
        recordIndex = new byte[2];
        recordIndex[0] = data[0];
        recordIndex[1] = data[1];

        // Bytes 3, 4 and 5 give status, group and id, after the two raw index bytes.
        status = data[3];
        groupId = data[4];
        id = data[5];

        // Bytes 6-9 are little-endian unsigned seconds since 1970, e.g. 01 02 00 00 gives 1 +
        // 2*256 = 513; the top term is long, so the sum cannot overflow int.
        long second = (data[6] & 0xFF) + (data[7] & 0xFF) * 0x100 + (data[8] & 0xFF) * 0x100 * 0x100 + (data[9] & 0xFF) * 0x100 * 0x100 * 0x100L;
        systemDate = new Date(second * 1000l);

        // Two little-endian bytes give 0 to 65535, e.g. 2C 01 gives 44 + 256 = 300.
        eatDuration = (data[10] & 0xFF) + (data[11] & 0xFF) * 0x100;
    }

    //小端模式
    public byte[] getRecordIndex() {
        return recordIndex;
    }

    public int getStatus() {
        return status;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getId() {
        return id;
    }

    public Date getSystemDate() {
        return systemDate;
    }

    public int getEatDuration() {
        return eatDuration;
    }
}
