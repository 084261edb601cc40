// Stand-in for MPAndroidChart 3.0.x (not served here): maps chart values to pixels of the content rectangle
// (x grows to the right, y upwards) and back.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    protected final Matrix mMatrixValueToPx = new Matrix();
    private final Matrix mPixelToValue = new Matrix();

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        float scaleX = deltaX == 0f || Float.isInfinite(deltaX) || Float.isNaN(deltaX) ? 1f : mViewPortHandler.contentWidth() / deltaX;
        float scaleY = deltaY == 0f || Float.isInfinite(deltaY) || Float.isNaN(deltaY) ? 1f : mViewPortHandler.contentHeight() / deltaY;
        mMatrixValueToPx.reset();
        mMatrixValueToPx.postTranslate(-xChartMin, -yChartMin);
        mMatrixValueToPx.postScale(scaleX, -scaleY);
        mMatrixValueToPx.postTranslate(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
        mMatrixValueToPx.invert(mPixelToValue);
    }

    /** In place: pairs of (x, y) values become pixels. */
    public void pointValuesToPixel(float[] points) {
        mMatrixValueToPx.mapPoints(points);
    }

    public void rectValueToPixel(RectF rect) {
        mMatrixValueToPx.mapRect(rect);
    }

    /** In place: pairs of pixels become (x, y) values. */
    public void pixelsToValue(float[] pixels) {
        mPixelToValue.mapPoints(pixels);
    }
}
