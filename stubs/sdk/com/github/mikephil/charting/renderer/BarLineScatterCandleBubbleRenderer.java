// Stand-in for MPAndroidChart 3.0.x (not served here): base of the x/y chart renderers: works out which
// entries of a set lie in the visible x range.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineScatterCandleBubbleRenderer extends DataRenderer {
    protected XBounds mXBounds = new XBounds();

    public BarLineScatterCandleBubbleRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
    }

    /** Indices of the first (min) and last (min + range) entry of a set inside the visible x range. */
    protected class XBounds {
        public int min;
        public int max;
        public int range;

        public void set(BarLineScatterCandleBubbleDataProvider chart, IDataSet<? extends Entry> dataSet) {
            float low = chart.getLowestVisibleX();
            float high = chart.getHighestVisibleX();
            int count = dataSet.getEntryCount();
            int first = 0;
            while (first < count - 1 && dataSet.getEntryForIndex(first).getX() < low) {
                first++;
            }
            int last = Math.max(first, count - 1);
            while (last > first && dataSet.getEntryForIndex(last).getX() > high) {
                last--;
            }
            min = first;
            max = last;
            range = (int) ((max - min) * mAnimator.getPhaseX());
        }
    }
}
