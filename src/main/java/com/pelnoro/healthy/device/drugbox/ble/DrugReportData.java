/*
 * Parses one received BLE packet and reassembles multi-packet reports. Byte 0 is the head, byte 1
 * the command and byte 2 the packet number, followed by up to 17 payload bytes, zero-padded. Later
 * packets are merged with appendValue, and isValueComplete reports true once the packet number is
 * 0 or 0xFF.
 */
package com.pelnoro.healthy.device.drugbox.ble;

import java.util.HashMap;
import java.util.Map;

public class DrugReportData {

    public byte head;
    public byte cmd;
    public byte sn;

    /**
     * 报文还有多少个包
     */
    int groupNum = 0;

    private byte[] data;
    Map<Byte, byte[]> snValueMap;

    public DrugReportData(byte[] bytes) {
        head = bytes[0];
        cmd = bytes[1];
        sn = bytes[2];
        data = new byte[17];
        for (int i = 0; i < data.length; i++) {
            if (bytes.length >= i + 4){
                data[i] = bytes[i + 3];
            }else {
                data[i] = 0;
            }
        }

        //根据sn判断正文总长度（sn=1时byte[1]是包数）
        if (sn == 1 && groupNum <= 1){
            // A packet number of 1 marks a header packet. Its second payload byte is kept as
            // groupNum and the payload is dropped, so the first appended packet becomes data.
            groupNum = data[1];
            data = null;
        }

        snValueMap = new HashMap<>();
    }

    /**
     * 处理
     */
    public void appendValue(byte sn, byte[] appendValue){
        // Bytes compare as signed ints. A packet ahead of the next expected one is parked in
        // snValueMap: packet 3 arriving while at 1 waits there and is appended by the lookup below
        // once packet 2 arrives.
        if (sn > this.sn + 1){
            snValueMap.put(sn, appendValue);
        }else if (sn == (byte) (this.sn + 1) || (this.sn == (byte) 0xfe && sn == 0x01) || sn == (byte)0xff){
            this.sn = sn;
            if (data != null){
                byte[] newData = new byte[data.length + appendValue.length];
                for (int i = 0; i < newData.length; i++) {
                    if (i >= data.length){
                        newData[i] = appendValue[i - data.length];
                    }else {
                        newData[i] = data[i];
                    }
                }
                data = newData;
            }else {
                data = appendValue;
            }
            byte mapKey = (byte) (sn + 1);
            byte[] map = snValueMap.remove(mapKey);
            if (map != null){
                appendValue(mapKey, map);
            }
        }
    }

    public boolean isValueComplete(){
        return sn == 0 || sn == (byte)0xff;
    }

    public byte[] getData() {
        return data;
    }
}
