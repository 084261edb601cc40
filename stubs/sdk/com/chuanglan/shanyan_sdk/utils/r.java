// Stand-in for the Shanyan one-key login SDK (not served here): reads one of the SDK's saved settings,
// or the given default when it was never saved.
package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;

public class r {
    private static final String PREFS = "shanyan_sdk_settings";

    public static Object b(Context context, String key, Object defaultValue) {
        Object value = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll().get(key);
        return value != null ? value : defaultValue;
    }
}
