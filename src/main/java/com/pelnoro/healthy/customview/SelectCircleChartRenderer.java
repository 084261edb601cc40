/*
 * After the library's highlight drawing, paints a disc in the data set's colour at each
 * highlighted point, with a white disc of half its radius on top.
 */
package com.pelnoro.healthy.customview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.content.res.Resources;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 折线图renderer：选中的点画一个放大的圆（数据集颜色，白色圆心）。
 */
public class SelectCircleChartRenderer extends LineChartRenderer {

    /**
     * One fill paint serves both discs; its colour is switched before each draw.
     */
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SelectCircleChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        selectPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        // Called first so the discs sit above the library's highlight lines, and because it stores
        // each highlight's screen position, which getDrawX and getDrawY read below.
        super.drawHighlighted(c, indices);
        float density = Resources.getSystem().getDisplayMetrics().density;
        for (Highlight h : indices) {
            ILineDataSet set = mChart.getLineData().getDataSetByIndex(h.getDataSetIndex());
            // A highlight whose data set index finds no set is skipped.
            if (set == null) {
                continue;
            }
            // twice the normal circle, with a white centre
            float radius = set.getCircleRadius() * 2f;
            selectPaint.setColor(set.getColor());
            // Example: a circle radius of 4 gives an outer disc of 8 and a white centre of 4.
            c.drawCircle(h.getDrawX(), h.getDrawY(), radius, selectPaint);
            selectPaint.setColor(Color.WHITE);
            c.drawCircle(h.getDrawX(), h.getDrawY(), radius / 2f, selectPaint);
        }
    }
}
