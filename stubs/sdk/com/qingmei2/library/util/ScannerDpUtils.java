// Stand-in for qingmei2 QR scanner view (not served here): dp to px.
package com.qingmei2.library.util;

import android.content.Context;

public class ScannerDpUtils {
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
