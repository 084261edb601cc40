/*
 * Draws a grey full ring and, over it, a green arc whose sweep is the progress share of 360
 * degrees, with the value and a percent sign centred inside. setProgress clamps and stores the
 * value and asks for a redraw; onDraw then works only from that field and the view's current size.
 * The three paints and the RectF are built once and reused on every draw, while the oval's bounds
 * are worked out again each time, so a resize needs no extra call.
 */
package com.pelnoro.healthy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elmetro.appframework.util.SizeUtil;

/**
 * Ring that fills clockwise from the top with the progress (0 to 100) and shows it as a percentage
 * in the middle. Used by the firmware update dialogs.
 */
public class CircleProgressBar extends View {

    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int progress = 0;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ring and arc share one stroke width, so the arc lies exactly over the grey track.
        float stroke = SizeUtil.dipToPx(context, 6f);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#08BD32"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(SizeUtil.dipToPx(context, 20f));
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        // For example, 150 is stored as 100 and -5 as 0, so the sweep below stays within 0 to 360
        // degrees.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square of side min(width, height) is centred and then inset by half the stroke, so
        // the stroke stays inside the view: with a 200 by 100 view and a 6 px stroke, the oval
        // spans 53 to 147 across and 3 to 97 down.
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // A start angle of -90 is twelve o'clock and the sweep runs clockwise; progress 25 gives
        // 90 degrees. The 360f makes the maths float, so progress 1 gives 3.6 degrees rather than
        // 3.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
        // Ascent is negative and descent positive, so taking their mean from the centre puts the
        // text's visual middle on the ring's centre.
        float baseline = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", oval.centerX(), baseline, textPaint);
    }
}
