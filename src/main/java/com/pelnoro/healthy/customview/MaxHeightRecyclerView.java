package com.pelnoro.healthy.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.elmetro.appframework.util.SizeUtil;

/**
 * RecyclerView whose height stops at a maximum (240dp) until clearMaxHeight() lets it grow to
 * its full content height.
 */
public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        maxHeight = SizeUtil.dipToPx(context, 240f);
    }

    /**
     * Removes the limit, so every row is laid out.
     */
    public void clearMaxHeight() {
        maxHeight = 0;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
