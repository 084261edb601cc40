package com.pelnoro.healthy.util;

import android.os.SystemClock;

/**
 * Guards against double taps: one click counts per interval.
 */
public class ClickUtil {

    private static final long MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime = 0;

    /**
     * True when the last accepted click is at least MIN_CLICK_INTERVAL ms ago; the click is then
     * recorded.
     */
    public static synchronized boolean isNotFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
