// Stand-in for MPAndroidChart 3.0.x (not served here): draws each line set simply: its line (straight or
// smoothed), optional fill, circles, values and the highlight lines.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChartRenderer extends BarLineScatterCandleBubbleRenderer {
    protected LineDataProvider mChart;
    protected Paint mCirclePaintInner;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaintInner.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawData(Canvas c) {
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    /** The set's visible entries in pixels, as x, y pairs. */
    private float[] pixels(ILineDataSet set) {
        mXBounds.set(mChart, set);
        int n = mXBounds.range + 1;
        float[] pts = new float[n * 2];
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(mXBounds.min + i);
            pts[i * 2] = e.getX();
            pts[i * 2 + 1] = e.getY() * mAnimator.getPhaseY();
        }
        mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }

    protected void drawDataSet(Canvas c, ILineDataSet set) {
        float[] pts = pixels(set);
        Path line = new Path();
        line.moveTo(pts[0], pts[1]);
        for (int i = 2; i < pts.length; i += 2) {
            // Every mode other than LINEAR gets this midpoint curve in this stub, so STEPPED and
            // CUBIC_BEZIER are drawn like HORIZONTAL_BEZIER, unlike MPAndroidChart, which draws
            // steps for STEPPED and uses the set's cubic intensity for CUBIC_BEZIER.
            if (set.getMode() == LineDataSet.Mode.LINEAR) {
                line.lineTo(pts[i], pts[i + 1]);
            } else {
                float midX = (pts[i - 2] + pts[i]) / 2f;
                line.cubicTo(midX, pts[i - 1], midX, pts[i + 1], pts[i], pts[i + 1]);
            }
        }
        if (set.isDrawFilledEnabled() && pts.length >= 4) {
            Path fill = new Path(line);
            // The fill always runs down to the content bottom in this stub, unlike MPAndroidChart,
            // which closes it at the line given by the set's fill formatter.
            fill.lineTo(pts[pts.length - 2], mViewPortHandler.contentBottom());
            fill.lineTo(pts[0], mViewPortHandler.contentBottom());
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int save = c.save();
                c.clipPath(fill);
                drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                        (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
                drawable.draw(c);
                c.restoreToCount(save);
            } else {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                // The fill alpha is fixed at 85 in this stub, unlike MPAndroidChart, which takes
                // it from the set's getFillAlpha().
                mRenderPaint.setAlpha(85);
                c.drawPath(fill, mRenderPaint);
                mRenderPaint.setAlpha(255);
            }
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(px(set.getLineWidth()));
        mRenderPaint.setColor(set.getColor());
        mRenderPaint.setPathEffect(set.getDashPathEffect());
        c.drawPath(line, mRenderPaint);
        mRenderPaint.setPathEffect(null);
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawValues(Canvas c) {
        List<ILineDataSet> sets = mChart.getLineData().getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            ILineDataSet set = sets.get(s);
            if (!set.isVisible() || !set.isDrawValuesEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            mValuePaint.setColor(set.getValueTextColor());
            mValuePaint.setTextSize(px(set.getValueTextSize()));
            float[] pts = pixels(set);
            for (int i = 0; i * 2 < pts.length; i++) {
                Entry e = set.getEntryForIndex(mXBounds.min + i);
                String text = set.getValueFormatter().getFormattedValue(e.getY(), e, s, mViewPortHandler);
                c.drawText(text, pts[i * 2], pts[i * 2 + 1] - px(set.getCircleRadius()) - px(2), mValuePaint);
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        drawCircles(c);
    }

    protected void drawCircles(Canvas c) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            if (!set.isVisible() || !set.isDrawCirclesEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            float radius = px(set.getCircleRadius());
            float holeRadius = px(set.getCircleHoleRadius());
            boolean hole = set.isDrawCircleHoleEnabled() && holeRadius < radius && holeRadius > 0f
                    && set.getCircleHoleColor() != ColorTemplate.COLOR_NONE;
            mCirclePaintInner.setColor(set.getCircleHoleColor());
            float[] pts = pixels(set);
            for (int i = 0; i * 2 < pts.length; i++) {
                float x = pts[i * 2];
                float y = pts[i * 2 + 1];
                if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsRight(x)
                        || !mViewPortHandler.isInBoundsY(y)) {
                    continue;
                }
                mRenderPaint.setColor(set.getCircleColor(mXBounds.min + i));
                c.drawCircle(x, y, radius, mRenderPaint);
                if (hole) {
                    c.drawCircle(x, y, holeRadius, mCirclePaintInner);
                }
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        for (Highlight h : indices) {
            ILineDataSet set = mChart.getLineData().getDataSetByIndex(h.getDataSetIndex());
            if (set == null) {
                continue;
            }
            mHighlightPaint.setColor(set.getHighLightColor());
            // The vertical line is always drawn here, with the paint's current width, unlike
            // MPAndroidChart, which checks isVerticalHighlightIndicatorEnabled() and uses the
            // set's highlight line width.
            c.drawLine(h.getDrawX(), mViewPortHandler.contentTop(), h.getDrawX(), mViewPortHandler.contentBottom(), mHighlightPaint);
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                c.drawLine(mViewPortHandler.contentLeft(), h.getDrawY(), mViewPortHandler.contentRight(), h.getDrawY(), mHighlightPaint);
            }
        }
    }
}
