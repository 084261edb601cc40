/*
 * Stand-in for the Sinocare multicriteria SDK (com.sinocare.multicriteriasdk), which is not served by
 * any registry this build can reach. Only the members the app calls are here.
 */
package com.sinocare.multicriteriasdk.msg;

import com.sinocare.multicriteriasdk.bean.DeviceDetectionData;

/**
 * Frame receiver of a device driver. The stand-in talks to no hardware, so no frame ever completes
 * here and receiveByte always answers null; readings come from the StandInMeter instead.
 */
public class SN_ReceiveLib {
    private final Object device;

    public SN_ReceiveLib(Object device) {
        this.device = device;
    }

    public DeviceDetectionData receiveByte(byte b) {
        return null;
    }

    /** Raw reading: unsigned big-endian 16 bits, tenths of mmol/L. */
    public static float toGlucoseValue(int high, int low) {
        return ((high << 8) | low) / 10f;
    }

    /** Raw reading: unsigned big-endian 16 bits, hundredths of mmol/L. */
    public static float toKetoneValue(int high, int low) {
        return ((high << 8) | low) / 100f;
    }

    /** Raw reading: unsigned big-endian 16 bits, μmol/L. */
    public static float toUricAcidValue(int high, int low) {
        return (high << 8) | low;
    }
}
