package com.pelnoro.healthy.util;

/**
 * Byte helpers for the drug box BLE commands.
 */
public class BleUtil {

    /**
     * Turns a hex string into bytes, two digits per byte: "5A1200" gives {0x5A, 0x12, 0x00}. Upper
     * and lower case are both accepted; an odd trailing digit is ignored.
     */
    public static byte[] hexStr2Byte(String hex) {
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
