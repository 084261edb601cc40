// Stand-in for czxing (not served here): the scan box over the preview, drawn simply: the mask
// around a centred square, its border and corners, and the notice text under it.
package me.devilsen.czxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.List;

/**
 * Draws a still frame: a mask around a centred square two thirds of the shorter side (720 px on a
 * 1080 by 1920 view), a thin border, corner marks one eighth of that side, and the notice text
 * below; the scan-line colours and flash-light flag are stored but never drawn in this stub,
 * unlike czxing, which animates a scan line and shows a flash-light icon.
 */
public class ScanBoxView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maskColor = 0x88000000;
    private int cornerColor = Color.WHITE;
    private int borderColor = Color.WHITE;
    private List<Integer> scanLineColor;
    private String scanNoticeText;
    private boolean flashLightIconVisible = true;

    public ScanBoxView(Context context) {
        super(context);
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int color) {
        maskColor = color;
        invalidate();
    }

    public int getCornerColor() {
        return cornerColor;
    }

    public void setCornerColor(int color) {
        cornerColor = color;
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public List<Integer> getScanLineColor() {
        return scanLineColor;
    }

    public void setScanLineColor(List<Integer> colors) {
        scanLineColor = colors;
        invalidate();
    }

    public String getScanNoticeText() {
        return scanNoticeText;
    }

    public void setScanNoticeText(String text) {
        scanNoticeText = text;
        invalidate();
    }

    public void invisibleFlashLightIcon() {
        flashLightIconVisible = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int side = Math.min(w, h) * 2 / 3;
        Rect box = new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, w, box.top, paint);
        canvas.drawRect(0, box.bottom, w, h, paint);
        canvas.drawRect(0, box.top, box.left, box.bottom, paint);
        canvas.drawRect(box.right, box.top, w, box.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(borderColor);
        canvas.drawRect(box, paint);
        paint.setStrokeWidth(8);
        paint.setColor(cornerColor);
        int c = side / 8;
        canvas.drawLine(box.left, box.top, box.left + c, box.top, paint);
        canvas.drawLine(box.left, box.top, box.left, box.top + c, paint);
        canvas.drawLine(box.right, box.top, box.right - c, box.top, paint);
        canvas.drawLine(box.right, box.top, box.right, box.top + c, paint);
        canvas.drawLine(box.left, box.bottom, box.left + c, box.bottom, paint);
        canvas.drawLine(box.left, box.bottom, box.left, box.bottom - c, paint);
        canvas.drawLine(box.right, box.bottom, box.right - c, box.bottom, paint);
        canvas.drawLine(box.right, box.bottom, box.right, box.bottom - c, paint);
        if (scanNoticeText != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(scanNoticeText, w / 2f, box.bottom + paint.getTextSize() * 2, paint);
        }
    }
}
