// Stand-in for MPAndroidChart 3.0.x (not served here): colour constants.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    /** "no colour": e.g. a circle hole of this colour is left transparent. */
    public static final int COLOR_NONE = 0x00112233;
}
