/*
 * Stand-in for the Sinocare multicriteria SDK (com.sinocare.multicriteriasdk), which is not served by
 * any registry this build can reach. Only the members the app calls are here.
 */
package com.sinocare.multicriteriasdk.entity;

public class BluetoothParameters {
    private final String name;
    private final String mac;

    public BluetoothParameters(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }
}
