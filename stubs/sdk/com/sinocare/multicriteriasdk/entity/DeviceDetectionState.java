/*
 * Stand-in for the Sinocare multicriteria SDK (com.sinocare.multicriteriasdk), which is not served by
 * any registry this build can reach. Only the members the app calls are here.
 */
package com.sinocare.multicriteriasdk.entity;

public class DeviceDetectionState {
    public enum DetectionStateEnum {
        STATE_TIME_SET_SUCCESS,
        STATE_TIME_SET_FAI,
        STATE_NO_HISTORY_DATA,
        STATE_NO_HISTORY_DATA_FAIL,
        STATE_START_TEST,
        STATE_SHUTDOWN,
        STATE_CLEAN_HISTORY_DATA_SUCCESS,
        STATE_CLEAN_HISTORY_DATA_FAIL
    }

    private final DetectionStateEnum state;

    public DeviceDetectionState(DetectionStateEnum state) {
        this.state = state;
    }

    public DetectionStateEnum getState() {
        return state;
    }
}
