// Stand-in for MPAndroidChart 3.0.x (not served here): a chart with an x axis and a left and right y axis.
// Each draw works out the axis ranges from the data (unless fixed), lays the content out inside
// room for the labels, and draws grid, limit lines, data, highlights, values and labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.AxisRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T>
        implements BarLineScatterCandleBubbleDataProvider {
    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected XAxisRenderer mXAxisRenderer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected boolean mDrawGridBackground;
    protected boolean mDrawBorders;
    /**
     * These drag, scale and double-tap flags are only stored and read back; no gesture uses them
     * here, while the library's touch handling pans and zooms by them.
     */
    protected boolean mDragEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected Paint mGridBackgroundPaint;
    protected Paint mBorderPaint;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return mAxisRendererLeft;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) {
        mAxisRendererLeft = renderer;
    }

    /**
     * With no zoom or pan, these give the axis minimum and maximum, so the visible range is the
     * whole axis; the library gives the edges of the visible, possibly zoomed, content.
     */
    @Override
    public float getLowestVisibleX() {
        return mXAxis.mAxisMinimum;
    }

    @Override
    public float getHighestVisibleX() {
        return mXAxis.mAxisMaximum;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    /** true while scaling on either axis is on */
    public boolean isScaleEnabled() {
        return mScaleXEnabled || mScaleYEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    /** x range of the data; bar charts widen it by half a bar. */
    protected float[] xRange() {
        return new float[]{mData.getXMin(), mData.getXMax()};
    }

    private float labelWidth(AxisRenderer renderer, AxisBase axis) {
        Paint paint = renderer.getPaintAxisLabels();
        float width = 0f;
        for (int i = 0; i < axis.mEntryCount; i++) {
            width = Math.max(width, paint.measureText(axis.getFormattedLabel(i)));
        }
        return width + dp(axis.getXOffset()) * 2;
    }

    /** Ranges, label values, content rectangle and value-to-pixel matrices for the current data. */
    protected void prepare() {
        float[] x = xRange();
        mXAxis.calculate(x[0], x[1]);
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);

        // Base margin of 10dp on each side; the library's default minimum offset is 15dp.
        float min = dp(10);
        float left = min + dp(getExtraLeftOffset());
        float right = min + dp(getExtraRightOffset());
        float top = min + dp(getExtraTopOffset());
        float bottom = min + dp(getExtraBottomOffset());
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            left += labelWidth(mAxisRendererLeft, mAxisLeft);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            right += labelWidth(mAxisRendererRight, mAxisRight);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float height = mXAxisRenderer.getPaintAxisLabels().getTextSize() * 1.5f + dp(mXAxis.getYOffset());
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += height;
            } else {
                top += height;
            }
        }
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);

        if (valuesToHighlight()) {
            for (Highlight h : mIndicesToHighlight) {
                Entry e = mData.getEntryForHighlight(h);
                IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
                if (e == null || set == null) {
                    continue;
                }
                float[] pts = {e.getX(), e.getY() * mAnimator.getPhaseY()};
                getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
                h.setDraw(pts[0], pts[1]);
            }
        }
    }

    @Override
    protected void drawChart(Canvas canvas) {
        if (mData.getEntryCount() == 0) {
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        prepare();
        if (mDrawGridBackground) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }
        if (mDrawBorders) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);
        }
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        drawLimitLines(canvas, true);

        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        canvas.restoreToCount(save);
        mRenderer.drawExtras(canvas);
        drawLimitLines(canvas, false);

        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        mRenderer.drawValues(canvas);
    }

    private void drawLimitLines(Canvas canvas, boolean behindData) {
        if (mXAxis.isDrawLimitLinesBehindDataEnabled() == behindData) {
            mXAxisRenderer.renderLimitLines(canvas);
        }
        if (mAxisLeft.isDrawLimitLinesBehindDataEnabled() == behindData) {
            mAxisRendererLeft.renderLimitLines(canvas);
        }
        if (mAxisRight.isDrawLimitLinesBehindDataEnabled() == behindData) {
            mAxisRendererRight.renderLimitLines(canvas);
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getEntryCount() == 0) {
            return null;
        }
        prepare();
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            if (!set.isVisible()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] pts = {e.getX(), e.getY()};
                getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
                float dx = Math.abs(pts[0] - x);
                float dy = Math.abs(pts[1] - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), s, -1);
                }
            }
        }
        return best;
    }
}
