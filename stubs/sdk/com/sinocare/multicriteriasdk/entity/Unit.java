/*
 * Stand-in for the Sinocare multicriteria SDK (com.sinocare.multicriteriasdk), which is not served by
 * any registry this build can reach. Only the members the app calls are here.
 */
package com.sinocare.multicriteriasdk.entity;

/** A unit code as the meter sends it. */
public class Unit {
    private final String code;

    public Unit(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
