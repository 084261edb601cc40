/*
 * Stand-in for the Sinocare multicriteria SDK (com.sinocare.multicriteriasdk), which is not served by
 * any registry this build can reach. Only the members the app calls are here.
 */
package com.sinocare.multicriteriasdk.entity;

/** A sample type code as the meter sends it. */
public class SampleType {
    private final String code;

    public SampleType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
