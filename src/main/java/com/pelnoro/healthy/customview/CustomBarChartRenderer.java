/*
 * Only the constructor is declared, and it passes the chart, animator and view port to
 * BarChartRenderer, so every drawing call runs the library's code under a separate type.
 */
package com.pelnoro.healthy.customview;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 血压柱状图renderer. It draws the bars as the base renderer does.
 */
public class CustomBarChartRenderer extends BarChartRenderer {

    public CustomBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }
}
