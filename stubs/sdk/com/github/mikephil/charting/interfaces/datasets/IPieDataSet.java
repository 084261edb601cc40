// Stand-in for MPAndroidChart 3.0.x (not served here): a pie data set as the pie renderer reads it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {
    float getSliceSpace();
}
