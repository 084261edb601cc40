// Stand-in for MPAndroidChart 3.0.x (not served here): draws the x axis: labels under (or over) the content,
// optionally rotated, and vertical grid lines.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {
    protected XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
    }

    private float[] positions() {
        float[] positions = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            positions[i * 2] = mXAxis.mEntries[i];
        }
        mTrans.pointValuesToPixel(positions);
        return positions;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        Paint paint = getPaintAxisLabels();
        paint.setTextAlign(Paint.Align.CENTER);
        // Only BOTTOM places labels below the content here, and every other position puts them
        // above it, unlike MPAndroidChart, which also draws inside positions and labels on both
        // sides for BOTH_SIDED.
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? mViewPortHandler.contentBottom() + px(mXAxis.getYOffset()) + paint.getTextSize()
                : mViewPortHandler.contentTop() - px(mXAxis.getYOffset());
        float[] positions = positions();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            float x = positions[i * 2];
            if (x < mViewPortHandler.contentLeft() - 1 || x > mViewPortHandler.contentRight() + 1) {
                continue;
            }
            int save = c.save();
            c.rotate(mXAxis.getLabelRotationAngle(), x, y);
            c.drawText(mXAxis.getFormattedLabel(i), x, y, paint);
            c.restoreToCount(save);
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
            return;
        }
        prepareGridPaint();
        float[] positions = positions();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            Path path = new Path();
            path.moveTo(positions[i * 2], mViewPortHandler.contentBottom());
            path.lineTo(positions[i * 2], mViewPortHandler.contentTop());
            c.drawPath(path, mGridPaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) {
            return;
        }
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? mViewPortHandler.contentBottom() : mViewPortHandler.contentTop();
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }

    @Override
    public void renderLimitLines(Canvas c) {
        for (LimitLine line : mXAxis.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            float[] pts = {line.getLimit(), 0f};
            mTrans.pointValuesToPixel(pts);
            mLimitLinePaint.setColor(line.getLineColor());
            mLimitLinePaint.setStrokeWidth(px(line.getLineWidth()));
            mLimitLinePaint.setPathEffect(line.getDashPathEffect());
            // Only the line is drawn, unlike MPAndroidChart, which also draws the limit line's
            // label.
            c.drawLine(pts[0], mViewPortHandler.contentTop(), pts[0], mViewPortHandler.contentBottom(), mLimitLinePaint);
        }
    }
}
