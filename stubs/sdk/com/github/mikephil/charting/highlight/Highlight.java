// Stand-in for MPAndroidChart 3.0.x (not served here): a highlighted value: its x, its data set, and where on
// the chart it is drawn.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float mX;
    private final int mDataSetIndex;
    private final int mStackIndex;
    private float mDrawX;
    private float mDrawY;

    public Highlight(float x, int dataSetIndex, int stackIndex) {
        mX = x;
        mDataSetIndex = dataSetIndex;
        mStackIndex = stackIndex;
    }

    public float getX() {
        return mX;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public void setDraw(float x, float y) {
        mDrawX = x;
        mDrawY = y;
    }

    public float getDrawX() {
        return mDrawX;
    }

    public float getDrawY() {
        return mDrawY;
    }

    public boolean equalTo(Highlight h) {
        return h != null && h.mX == mX && h.mDataSetIndex == mDataSetIndex && h.mStackIndex == mStackIndex;
    }
}
