/*
 * Stand-in for the Sinocare multicriteria SDK (com.sinocare.multicriteriasdk), which is not served by
 * any registry this build can reach. Only the members the app calls are here.
 */
package com.sinocare.multicriteriasdk.utils;

import java.util.Calendar;
import java.util.Locale;

public class TimerHelper {
    /** Year offset from 2000, month, day, hour, minute and second, each as one hex byte. */
    public static String getTimeCmd(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return String.format(Locale.ENGLISH, "%02X%02X%02X%02X%02X%02X",
                c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    /** Epoch milliseconds of the given local date and time (month 1-12). */
    public static long getStartDate(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    /** Seconds since the epoch. */
    public static long getNowSystemTimeToSecond() {
        return System.currentTimeMillis() / 1000;
    }
}
