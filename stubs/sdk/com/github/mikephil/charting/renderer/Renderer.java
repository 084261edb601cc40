// Stand-in for MPAndroidChart 3.0.x (not served here): base of every renderer.
package com.github.mikephil.charting.renderer;

import android.content.res.Resources;

import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Renderer {
    protected ViewPortHandler mViewPortHandler;

    public Renderer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** dp to px */
    protected static float px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
