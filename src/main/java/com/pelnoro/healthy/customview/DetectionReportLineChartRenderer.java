package com.pelnoro.healthy.customview;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 检测报告的折线图renderer. It draws the line as the base renderer does; abnormal points get
 * their colour from the data set's circle colours.
 */
public class DetectionReportLineChartRenderer extends LineChartRenderer {

    public DetectionReportLineChartRenderer(LineDataProvider chart, ChartAnimator animator,
                                            ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }
}
