// Stand-in for MPAndroidChart 3.0.x (not served here): a y axis on the left or right; from the data it keeps
// 10 % of the range free below and above.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency mAxisDependency;
    private boolean mStartAtZero;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
        mYOffset = 0f;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public boolean isStartAtZero() {
        return mStartAtZero;
    }

    /** true fixes the lower end at 0; false lets the data decide again. */
    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
        if (startAtZero) {
            setAxisMinimum(0f);
        } else {
            resetAxisMinimum();
        }
    }

    @Override
    protected float spaceBelow(float range) {
        return range * 0.1f;
    }

    @Override
    protected float spaceAbove(float range) {
        return range * 0.1f;
    }
}
