// Stand-in for MPAndroidChart 3.0.x (not served here): draws a pie simply: one arc a slice, the value (or
// percentage) and label at the middle of the slice, then the hole and centre text.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChartRenderer extends DataRenderer {
    protected PieChart mChart;
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void drawData(Canvas c) {
        PieData data = mChart.getData();
        IPieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        if (set == null || !set.isVisible() || sum <= 0f) {
            return;
        }
        RectF box = mChart.getCircleBox();
        float angle = mChart.getRotationAngle();
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / sum * 360f * mAnimator.getPhaseY();
            mRenderPaint.setColor(set.getColor(i));
            float space = Math.min(set.getSliceSpace(), sweep / 2f);
            c.drawArc(box, angle + space / 2f, sweep - space, true, mRenderPaint);
            angle += sweep;
        }
    }

    @Override
    public void drawValues(Canvas c) {
        PieData data = mChart.getData();
        IPieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        if (set == null || !set.isVisible() || sum <= 0f) {
            return;
        }
        RectF box = mChart.getCircleBox();
        float radius = box.width() / 2f;
        float inner = mChart.isDrawHoleEnabled() ? radius * mChart.getHoleRadius() / 100f : 0f;
        float textRadius = (radius + inner) / 2f;
        float angle = mChart.getRotationAngle();
        mValuePaint.setColor(set.getValueTextColor());
        mValuePaint.setTextSize(px(set.getValueTextSize()));
        mLabelPaint.setColor(mChart.getEntryLabelColor());
        mLabelPaint.setTextSize(px(mChart.getEntryLabelTextSize()));
        mLabelPaint.setTypeface(mChart.getEntryLabelTypeface());
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getY() / sum * 360f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = (float) (box.centerX() + textRadius * Math.cos(middle));
            float y = (float) (box.centerY() + textRadius * Math.sin(middle));
            if (set.isDrawValuesEnabled()) {
                float value = mChart.isUsePercentValuesEnabled() ? e.getY() / sum * 100f : e.getY();
                c.drawText(set.getValueFormatter().getFormattedValue(value, e, 0, mViewPortHandler), x, y, mValuePaint);
            }
            if (mChart.isDrawEntryLabelsEnabled() && e.getLabel() != null) {
                c.drawText(e.getLabel(), x, y + mLabelPaint.getTextSize(), mLabelPaint);
            }
            angle += sweep;
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        RectF box = mChart.getCircleBox();
        float radius = box.width() / 2f;
        if (mChart.isDrawHoleEnabled()) {
            mHolePaint.setColor(mChart.getTransparentCircleColor());
            mHolePaint.setAlpha(mChart.getTransparentCircleAlpha());
            c.drawCircle(box.centerX(), box.centerY(), radius * mChart.getTransparentCircleRadius() / 100f, mHolePaint);
            mHolePaint.setColor(Color.WHITE);
            // The hole is always white in this stub, unlike MPAndroidChart, which paints it with
            // the chart's getHoleColor().
            c.drawCircle(box.centerX(), box.centerY(), radius * mChart.getHoleRadius() / 100f, mHolePaint);
        }
        if (mChart.isDrawHoleEnabled() && mChart.isDrawCenterTextEnabled() && mChart.getCenterText().length() > 0) {
            mLabelPaint.setColor(mChart.getCenterTextColor());
            mLabelPaint.setTextSize(mChart.getCenterTextSizePixels());
            mLabelPaint.setTypeface(mChart.getCenterTextTypeface());
            c.drawText(mChart.getCenterText().toString(), box.centerX() + mChart.getCenterTextOffsetX(),
                    box.centerY() + mChart.getCenterTextOffsetY() + mLabelPaint.getTextSize() / 3f, mLabelPaint);
        }
    }

    /**
     * Nothing is drawn for a highlight in this stub, unlike MPAndroidChart, which redraws the
     * selected slice pushed outwards by the set's selection shift.
     */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
    }
}
