/*
 * Declares only a constructor, which forwards the view port, axis and transformer to
 * YAxisRenderer, so labels, grid lines and the axis line are all drawn by the library.
 */
package com.pelnoro.healthy.customview;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 血糖柱状图的左侧Y轴renderer. It draws the axis as the base renderer does.
 */
public class MyYAxisBloodGlucoseHomeLeftRenderer extends YAxisRenderer {

    public MyYAxisBloodGlucoseHomeLeftRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }
}
