package com.pelnoro.healthy.healthy.healthydata;

/**
 * App-wide state of the health data screens, one instance per process.
 */
public class AppContext {
    public static final AppContext instance = new AppContext();

    /**
     * State of the morning medication reminder, as last set by the user's action.
     */
    private int morningNotifyState;

    private AppContext() {
    }

    public void modifyMorningNotifyState(int state) {
        morningNotifyState = state;
    }
}
