/*
 * Stand-in for the Omron blood pressure monitor SDK (com.omron.lib), not served by any package
 * registry: one reading stored in the monitor.
 */
package com.omron.lib.model;

public class BPData {
    private final int systolic;
    private final int diastolic;
    private final int pulse;
    private final int bmFlg;//body movement
    private final int cwsFlg;//cuff wrapping
    private final int arrhythmiaFlg;//irregular pulse
    private final long measureTime;//epoch ms

    public BPData(int systolic, int diastolic, int pulse, int bmFlg, int cwsFlg, int arrhythmiaFlg, long measureTime) {
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.pulse = pulse;
        this.bmFlg = bmFlg;
        this.cwsFlg = cwsFlg;
        this.arrhythmiaFlg = arrhythmiaFlg;
        this.measureTime = measureTime;
    }

    public int getSystolic() {
        return systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public int getPulse() {
        return pulse;
    }

    public int getBmFlg() {
        return bmFlg;
    }

    public int getCwsFlg() {
        return cwsFlg;
    }

    public int getArrhythmiaFlg() {
        return arrhythmiaFlg;
    }

    public long getMeasureTime() {
        return measureTime;
    }
}
