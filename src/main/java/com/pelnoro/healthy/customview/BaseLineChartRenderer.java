/*
 * Line chart renderer that draws point circles on at most mMaxCount evenly spaced entries instead
 * of on every entry. drawCircles works out the chosen indices for each data set. It gets or builds
 * that set's DataSetImageCache of pre-drawn circle bitmaps, then walks the visible index range and
 * draws a cached bitmap only where the index matches a chosen one. Drawing uses paints inherited
 * from LineChartRenderer: fill changes mRenderPaint's color and uses mCirclePaintInner, which
 * drawCircles sets just before.
 */
package com.pelnoro.healthy.customview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.HashMap;
import java.util.List;

public class BaseLineChartRenderer extends LineChartRenderer {
    /**
     * The constructor overwrites this default. A value of 0 makes drawCircles throw, because
     * ints[0] is written into an empty array.
     */
    private int mMaxCount = 4;

    /**
     * Reused for every point. It holds one x/y pair that pointValuesToPixel converts to pixels in
     * place.
     */
    private float[] mCirclesBuffer = new float[2];

    /**
     * One bitmap cache per data set, kept across draw calls.
     */
    private HashMap<IDataSet, BaseLineChartRenderer.DataSetImageCache> mImageCaches = new HashMap<>();

    /**
     * With mMaxCount 1, ints[0] is overwritten by the last index, so only the last entry gets a
     * circle.
     */
    public BaseLineChartRenderer(int mMaxCount, LineDataProvider provider,
                                 ChartAnimator animator,
                                 ViewPortHandler viewPortHandler) {
        super(provider, animator, viewPortHandler);
        this.mMaxCount = mMaxCount;
    }

    @Override
    protected void drawCircles(Canvas c) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        float phaseY = mAnimator.getPhaseY();
        mCirclesBuffer[0] = 0;
        mCirclesBuffer[1] = 0;
        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();

        for (int i = 0; i < dataSets.size(); i++) {
            ILineDataSet dataSet = dataSets.get(i);
            int entryCount = dataSet.getEntryCount();
            // indices of the at most mMaxCount evenly spaced entries that get a circle
            int perCount = 0;
            if (mMaxCount > 1) {
                // For example, 10 entries and mMaxCount 4 give perCount 3 and indices {0, 3, 6,
                // 9}. With 11 entries the result is {0, 3, 6, 10}, so the last gap absorbs the
                // remainder.
                perCount = entryCount / (mMaxCount - 1);
            }
            int[] ints = new int[mMaxCount];
            ints[0] = 0;
            // Computed before the empty-set check below, so -1 appears here for an empty set, but
            // such sets are skipped before the indices are used.
            ints[mMaxCount - 1] = entryCount - 1;
            for (int j = 1; j < mMaxCount - 1; j++) {
                ints[j] = ints[j - 1] + perCount;
            }

            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled() ||
                    dataSet.getEntryCount() == 0)
                continue;

            // Set before fill, because fill paints hole circles with mCirclePaintInner.
            mCirclePaintInner.setColor(dataSet.getCircleHoleColor());
            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
            // Computes the first visible entry index (min) and the visible span (range) for this
            // set.
            mXBounds.set(mChart, dataSet);

            float circleRadius = dataSet.getCircleRadius();
            float circleHoleRadius = dataSet.getCircleHoleRadius();
            // A hole is drawn only if enabled and its radius is positive and smaller than the
            // circle radius.
            boolean drawCircleHole = dataSet.isDrawCircleHoleEnabled() &&
                    circleHoleRadius < circleRadius &&
                    circleHoleRadius > 0.f;
            // A COLOR_NONE hole is cut out of the path rather than painted over.
            boolean drawTransparentCircleHole = drawCircleHole &&
                    dataSet.getCircleHoleColor() == ColorTemplate.COLOR_NONE;

            BaseLineChartRenderer.DataSetImageCache imageCache;

            if (mImageCaches.containsKey(dataSet))
                imageCache = mImageCaches.get(dataSet);
            else {
                imageCache = new BaseLineChartRenderer.DataSetImageCache();
                mImageCaches.put(dataSet, imageCache);
            }

            // True only when the bitmap array was newly allocated, meaning first use or a changed
            // circle-color count. Otherwise the existing bitmaps are drawn as they are.
            boolean changeRequired = imageCache.init(dataSet);

            // only fill the cache with new bitmaps if a change is required
            if (changeRequired)
                imageCache.fill(dataSet, drawCircleHole, drawTransparentCircleHole);

            // Last visible index, inclusive.
            int boundsRangeCount = mXBounds.range + mXBounds.min;
            int count = 0;
            while (count < mMaxCount && ints[count] < mXBounds.min) count++;
            for (int j = mXBounds.min; j <= boundsRangeCount && count < mMaxCount; j++) {
                // count only moves on a match, so the chosen indices are matched in ascending
                // order, starting with the first one at or after mXBounds.min.
                if (j == ints[count]) {
                    // Advanced before the checks below, so a chosen index that is skipped for
                    // being out of bounds is not matched again.
                    count++;
                    Entry e = dataSet.getEntryForIndex(j);

                    // A missing entry ends drawing for this data set.
                    if (e == null) break;

                    mCirclesBuffer[0] = e.getX();
                    // Scaling by the animation phase makes circles move with the chart's Y
                    // animation.
                    mCirclesBuffer[1] = e.getY() * phaseY;

                    trans.pointValuesToPixel(mCirclesBuffer);

                    // Entries are in ascending x, so once one is past the right edge the rest are
                    // too.
                    if (!mViewPortHandler.isInBoundsRight(mCirclesBuffer[0]))
                        break;

                    // make sure the circles don't do shitty things outside
                    // bounds
                    if (!mViewPortHandler.isInBoundsLeft(mCirclesBuffer[0])
                            || !mViewPortHandler.isInBoundsY(mCirclesBuffer[1]))
                        continue;

                    // The bitmap is picked by entry index modulo the color count.
                    Bitmap circleBitmap = imageCache.getBitmap(j);

                    if (circleBitmap != null)
                        c.drawBitmap(circleBitmap, mCirclesBuffer[0] - circleRadius, mCirclesBuffer[1] - circleRadius, null);
                }
            }

        }
    }

    /**
     * Non-static, so it can draw with the outer renderer's mRenderPaint and mCirclePaintInner.
     */
    private class DataSetImageCache {
        /**
         * One pre-drawn circle per circle color of the data set.
         */
        private Bitmap[] circleBitmaps;
        /**
         * Reused path for the transparent-hole ring.
         */
        private Path mCirclePathBuffer = new Path();

        /**
         * Sets up the cache, returns true if a change of cache was required.
         *
         * @param set
         * @return
         */
        protected boolean init(ILineDataSet set) {
            int size = set.getCircleColorCount();
            boolean changeRequired = false;

            // The array is replaced only on first use or when the color count changes, and its
            // slots start null until fill runs.
            if (circleBitmaps == null) {
                circleBitmaps = new Bitmap[size];
                changeRequired = true;
            } else if (circleBitmaps.length != size) {
                circleBitmaps = new Bitmap[size];
                changeRequired = true;
            }

            return changeRequired;
        }

        /**
         * Fills the cache with bitmaps for the given dataset.
         *
         * @param set
         * @param drawCircleHole
         * @param drawTransparentCircleHole
         */
        protected void fill(ILineDataSet set, boolean drawCircleHole, boolean drawTransparentCircleHole) {

            int colorCount = set.getCircleColorCount();
            float circleRadius = set.getCircleRadius();
            float circleHoleRadius = set.getCircleHoleRadius();

            for (int i = 0; i < colorCount; i++) {

                Bitmap.Config conf = Bitmap.Config.ARGB_4444;
                // The bitmap side is truncated from 2.1 times the radius; for example radius 5
                // gives 10 and radius 10 gives 21.
                Bitmap circleBitmap = Bitmap.createBitmap((int) (circleRadius * 2.1), (int) (circleRadius * 2.1), conf);

                Canvas canvas = new Canvas(circleBitmap);
                circleBitmaps[i] = circleBitmap;
                // Leaves the shared mRenderPaint set to the last circle color when the loop ends.
                mRenderPaint.setColor(set.getCircleColor(i));

                if (drawTransparentCircleHole) {

                    // Begin path for circle with hole
                    mCirclePathBuffer.reset();

                    // The outer circle is clockwise and the inner one counter-clockwise, so under
                    // Path's default winding fill the inner area cancels out and only the ring is
                    // filled.
                    mCirclePathBuffer.addCircle(
                            circleRadius,
                            circleRadius,
                            circleRadius,
                            Path.Direction.CW);

                    // Cut hole in path
                    mCirclePathBuffer.addCircle(
                            circleRadius,
                            circleRadius,
                            circleHoleRadius,
                            Path.Direction.CCW);

                    // Fill in-between
                    canvas.drawPath(mCirclePathBuffer, mRenderPaint);

                } else {

                    // Solid circle first, then the hole is painted over it in the inner color.
                    canvas.drawCircle(
                            circleRadius,
                            circleRadius,
                            circleRadius,
                            mRenderPaint);

                    if (drawCircleHole) {
                        canvas.drawCircle(
                                circleRadius,
                                circleRadius,
                                circleHoleRadius,
                                mCirclePaintInner);
                    }
                }
            }
        }

        /**
         * Returns the cached Bitmap at the given index.
         *
         * @param index
         * @return
         */
        protected Bitmap getBitmap(int index) {
            // For example, with 3 colors, index 7 maps to bitmap 1.
            return circleBitmaps[index % circleBitmaps.length];
        }
    }
}
