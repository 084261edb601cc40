/*
 * Paints the source bitmap through a shader into a pooled ARGB_8888 bitmap of the same size as a
 * rounded rectangle, then repaints each corner flagged by setExceptCorner as a square. The disk
 * cache key, equals and hashCode all derive from one string made of the class id, the pixel radius
 * and the four flags, so instances with equal settings count as one transformation.
 */
package com.pelnoro.healthy.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of an image by a radius in dp. setExceptCorner
 * keeps chosen corners square.
 */
public class GlideCornerTransform extends BitmapTransformation {

    private static final String ID = "com.pelnoro.healthy.base.GlideCornerTransform";

    private final float radius;
    /**
     * All four flags start false, so every corner is rounded until setExceptCorner changes them.
     */
    private boolean exceptLeftTop;
    private boolean exceptRightTop;
    private boolean exceptLeftBottom;
    private boolean exceptRightBottom;

    public GlideCornerTransform(Context context, float radiusDp) {
        // Converts dp to pixels: 8 dp at density 3.0 gives a radius of 24 px.
        this.radius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The corners passed true stay square.
     */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.exceptLeftTop = leftTop;
        this.exceptRightTop = rightTop;
        this.exceptLeftBottom = leftBottom;
        this.exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Alpha must be on, or the cut-away corners would not stay transparent.
        result.setHasAlpha(true);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);

        // Square corners: the corner area is painted again without rounding.
        if (exceptLeftTop) {
            // The same shader paint fills a radius-by-radius square, which covers the curved cut
            // with source pixels again.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (exceptRightTop) {
            // Example: with width 300 and radius 24, this paints x from 276 to 300 along the top
            // edge.
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if (exceptLeftBottom) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if (exceptRightBottom) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        return result;
    }

    private String key() {
        // Floats and booleans are written as text, so radius 24 with only the top-left corner kept
        // square ends in "24.0truefalsefalsefalse"; a later setExceptCorner call changes the key.
        return ID + radius + exceptLeftTop + exceptRightTop + exceptLeftBottom + exceptRightBottom;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCornerTransform && ((GlideCornerTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
