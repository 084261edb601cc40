/*
 * Stand-in for the Sinocare multicriteria SDK (com.sinocare.multicriteriasdk), which is not served by
 * any registry this build can reach. Only the members the app calls are here.
 */
package com.sinocare.multicriteriasdk.entity;

import java.util.Locale;

/** A meter known by its SDK type code and MAC address. */
public class SNDevice {
    private final int type;
    private final String mac;

    public SNDevice(int type, String mac) {
        this.type = type;
        this.mac = mac;
    }

    public int getType() {
        return type;
    }

    public String getMac() {
        return mac;
    }

    /** The type code as two hex digits (stand-in form). */
    public String getMachineCode() {
        return String.format(Locale.ENGLISH, "%02X", type & 0xFF);
    }
}
