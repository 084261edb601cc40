/*
 * Draws a drawable centred in the view, surrounded by concentric stroked rings that move outward
 * and fade toward the edge. The constructor reads the drawable, its size and the ring colour from
 * styled attributes. onDraw paints one frame and posts runnable about 16 ms later. runnable grows
 * startRadius by 2 and invalidates the view, so each draw schedules the next until the view is
 * detached.
 */
package com.pelnoro.healthy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.elmetro.appframework.util.SizeUtil;
import com.pelnoro.healthy.R;

public class ScanningView extends View {

    private Paint paint;
    private Drawable centerDrawable;
    private int centerImgWidth;
    private int centerImgHeight;
    private int scanColor;

    private int startRadius;

    private int firstRadius;
    private int circlePadding;

    public ScanningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScanningViewAttrs);
            centerDrawable = array.getDrawable(0);
            centerImgHeight = array.getDimensionPixelOffset(1, 32);
            centerImgWidth = array.getDimensionPixelOffset(2, 32);
            scanColor = array.getColor(3, getResources().getColor(R.color.green));
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(SizeUtil.dipToPx(context, 1));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(scanColor);

        scanRed = (scanColor & 0xff0000) >> 16;
        scanGreen = (scanColor & 0xff0000) >> 8;
        scanBlue = scanColor & 0xff0000;

        // Rings start 20 px beyond half the larger image side; with the 32 px defaults that gives
        // 36.
        startRadius = Math.max(centerImgWidth, centerImgHeight) / 2 + 20;
        circlePadding = SizeUtil.dipToPx(context, 20);
        firstRadius = startRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        int centerWidth = viewWidth / 2;
        int centerHeight = viewHeight / 2;

        int maxRadius;
        if (viewWidth != viewHeight) {
            maxRadius = Math.min(viewWidth, viewHeight);
        }
        else {
            maxRadius = viewWidth;
        }

        canvas.drawColor(Color.TRANSPARENT);
        if (centerDrawable != null) {
            centerDrawable.setBounds(centerWidth - centerImgWidth / 2, centerHeight - centerImgHeight / 2, centerWidth + centerImgWidth / 2, centerHeight + centerImgHeight / 2);
            centerDrawable.draw(canvas);
        }

        // Stepping back by one spacing once the inner ring has moved a full spacing out makes the
        // same ring pattern repeat. It also keeps startRadius above firstRadius, so the alpha
        // denominator below is positive whenever the loop runs.
        if (startRadius > firstRadius + circlePadding) {
            startRadius -= circlePadding;
        }
        for (int i = startRadius; i < maxRadius / 2; i += circlePadding) {
            // Alpha falls linearly from 255 at firstRadius to 0 at half the shorter side; with
            // firstRadius 36 and maxRadius 400, a ring at 118 gets (1 - 82/164) * 255 = 127.
            paint.setAlpha((int) ((1 - (float) (i - firstRadius)  / (maxRadius / 2 - firstRadius)) * 255));
            canvas.drawCircle(centerWidth, centerHeight, i, paint);
        }
        postDelayed(runnable, 1000 / 60);
    }

    private int scanRed;
    private int scanGreen;
    private int scanBlue;

    private int getAlphaScanColor(int alpha) {
        return Color.argb(alpha, scanRed, scanGreen, scanBlue);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startRadius += 2;
            postInvalidate();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending frame callback so the redraw loop stops once the view leaves the
        // window.
        removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

}
