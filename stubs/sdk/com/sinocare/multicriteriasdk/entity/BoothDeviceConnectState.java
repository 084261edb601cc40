/*
 * Stand-in for the Sinocare multicriteria SDK (com.sinocare.multicriteriasdk), which is not served by
 * any registry this build can reach. Only the members the app calls are here.
 */
package com.sinocare.multicriteriasdk.entity;

/** Connection state: 2 connected, 0 disconnected. */
public class BoothDeviceConnectState {
    public static final int DISCONNECTED = 0;
    public static final int CONNECTED = 2;

    public int mState;

    public BoothDeviceConnectState(int state) {
        this.mState = state;
    }
}
