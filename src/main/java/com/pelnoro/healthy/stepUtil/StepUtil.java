package com.pelnoro.healthy.stepUtil;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's step count, kept in the "step_sp" preferences with the day it belongs to. A new day
 * starts again from 0.
 */
public class StepUtil {

    private static final String SP_STEP = "step_sp";
    private static final String KEY_DAY = "day";
    private static final String KEY_STEP = "step";

    public static int getTodayStep(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_STEP, Context.MODE_PRIVATE);
        if (!today().equals(sp.getString(KEY_DAY, null))) {
            return 0;
        }
        return sp.getInt(KEY_STEP, 0);
    }

    /**
     * Adds steps to today's count (the step sensor reports the steps taken since its last event,
     * and synced counts pass the steps missing here).
     */
    public static synchronized void setTodayStep(Context context, int steps) {
        SharedPreferences sp = context.getSharedPreferences(SP_STEP, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_DAY, today()).putInt(KEY_STEP, getTodayStep(context) + steps).apply();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
