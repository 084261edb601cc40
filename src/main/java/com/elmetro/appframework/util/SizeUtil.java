package com.elmetro.appframework.util;

import android.content.Context;

/**
 * Converts sizes between dp and pixels for the screen's density.
 */
public class SizeUtil {

    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
