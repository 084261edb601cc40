/*
 * Draws five five-pointed stars in a row, each as wide as the view is tall, with a gap of a
 * quarter of that height between them. Stars whose index is below starMark use the orange paint
 * and the rest the grey one. onMeasure derives the width from the height, and onDraw rebuilds one
 * shared Path for each star in turn.
 */
package com.pelnoro.healthy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five stars, the first starMark of them filled: a store's rating.
 */
public class StarBar extends View {

    private static final int STAR_COUNT = 5;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private int starMark = 0;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setColor(Color.parseColor("#FFAA00"));
        emptyPaint.setColor(Color.parseColor("#E5E5E5"));
    }

    public void setStarMark(int starMark) {
        // The mark is clamped to 0..5, so 7 draws five filled stars and -1 draws none.
        this.starMark = Math.max(0, Math.min(STAR_COUNT, starMark));
        invalidate();
    }

    public int getStarMark() {
        return starMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // When the parent gives no height (unspecified mode, or 0), 14dp is used instead.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0) {
            height = (int) (14 * getResources().getDisplayMetrics().density);
        }
        int gap = height / 4;
        // A height of 40 gives a gap of 10 and a wanted width of 5*40+4*10 = 240; resolveSize then
        // gives way to an exact or at-most width set by the parent.
        int width = resolveSize(height * STAR_COUNT + gap * (STAR_COUNT - 1), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Star size comes from the actual height, not the width, so a wider view leaves blank
        // space on the right and a narrower one cuts off the last stars.
        float size = getHeight();
        float gap = size / 4;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = i * (size + gap);
            buildStar(left + size / 2, size / 2, size / 2);
            canvas.drawPath(starPath, i < starMark ? fillPaint : emptyPaint);
        }
    }

    private void buildStar(float cx, float cy, float outer) {
        // The inner radius is 0.4 times the outer one, which sets how deep the notches between the
        // points are.
        float inner = outer * 0.4f;
        starPath.reset();
        for (int i = 0; i < 10; i++) {
            // There are ten vertices 36 degrees apart, starting at -90 (straight up), that
            // alternate between an outer tip and an inner notch.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
