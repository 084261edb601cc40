/*
 * Holds a byte array exactly as passed in, exposed through a public field.
 */
package com.pelnoro.healthy.device.drugbox.plus;

/**
 * 平均脉搏的结构
 */
public class AvgPulseData {

    public byte[] data;

    public AvgPulseData(byte[] data) {
        this.data = data;
    }
}
