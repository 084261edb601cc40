/*
 * Stand-in for the Sinocare multicriteria SDK (com.sinocare.multicriteriasdk), which is not served by
 * any registry this build can reach. Only the members the app calls are here; it talks to no
 * Bluetooth hardware and hands the app the readings of a StandInMeter that a test sets.
 */
package com.sinocare.multicriteriasdk;

import com.sinocare.multicriteriasdk.bean.SnDataEaka;

import java.util.ArrayList;
import java.util.List;

/**
 * A glucose meter for the stand-in SDK: its BLE name and MAC, the readings it stores (handed over
 * by getHistoryData) and live readings (measure). Not part of the real SDK; a test sets one with
 * MulticriteriaSDKManager.setStandInMeter. With none set, scans find nothing and nothing connects.
 */
public class StandInMeter {
    public final String name;
    public final String mac;
    final List<SnDataEaka> history = new ArrayList<>();

    public StandInMeter(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    /** Stores a reading in the meter's memory. */
    public void addHistory(SnDataEaka reading) {
        synchronized (history) {
            history.add(reading);
        }
    }

    public List<SnDataEaka> getHistory() {
        synchronized (history) {
            return new ArrayList<>(history);
        }
    }

    /** A reading taken now: delivered at once as live data when the meter is connected. */
    public void measure(SnDataEaka reading) {
        MulticriteriaSDKManager.deliverLive(this, reading);
    }
}
