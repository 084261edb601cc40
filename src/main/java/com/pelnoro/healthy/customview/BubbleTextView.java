/*
 * Text view that draws its own speech-bubble background: a rounded rectangle, optionally outlined,
 * with an optional triangle pointer at the top or bottom. init reads the styling attributes and
 * computes a fixed height once. onMeasure sizes the width to the current text, and onDraw paints
 * the bubble before letting the TextView draw the centered text on top. The outline is drawn as a
 * larger filled shape, with the background shape inset by strokeWidth over it.
 */
package com.pelnoro.healthy.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.elmetro.appframework.util.SizeUtil;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;

public class BubbleTextView extends AppCompatTextView {

    private Paint mPaint;

    private Paint mStrokePaint;

    /**
     * 填充颜色
     */
    private int bgColor;

    /**
     * 描边颜色
     */
    private int strokeColor;

    /**
     * 描边宽度
     */
    private int strokeWidth;

    /**
     * 三角形高度
     */
    private int triangleHeight;

    /**
     * 整体宽度
     */
    private int width;

    /**
     * 整体高度
     */
    private int height;

    /**
     * 文字高度
     */
    private int labelHeight;

    /**
     * 圆角
     */
    private int mRadius;

    /**
     * 三角形方向 0表示没有 1表示在上 2表示在下
     */
    private int triangleDirection;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleTextView);
            // Attributes are read by position in R.styleable.BubbleTextView, so reordering that
            // styleable changes which value lands in which field.
            bgColor = typedArray.getColor(0, 0);
            strokeColor = typedArray.getColor(1, 0);
            strokeWidth = typedArray.getDimensionPixelOffset(2, 0);
            // The default triangle height is 30 pixels, not dp.
            triangleHeight = typedArray.getDimensionPixelOffset(5, 30);
            mRadius = typedArray.getDimensionPixelOffset(3,
                    SizeUtil.dipToPx(HealthyApplication.get(), 4));
            triangleDirection = typedArray.getInt(4, 0);
            typedArray.recycle();
        }

        setGravity(Gravity.CENTER);
        // Must run before getFontHeight, which reads mPaint.
        initPaint();
        labelHeight = getFontHeight() + getPaddingTop() + getPaddingBottom();
        // Reserves triangleHeight both above and below whatever the direction, so the text stays
        // vertically centered. For example a 40 px font, padding 10 + 10, triangle 30 and stroke 2
        // give 60 + 60 + 4 = 124.
        height = labelHeight + 2 * triangleHeight + 2 * strokeWidth;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Recomputed from the current text on every measure, and the parent's measure specs are
        // not consulted. For example padding 12 + 12, text 80 and stroke 2 give 108.
        width = getPaddingStart() + getFontWidth() + getPaddingEnd() + 2 * strokeWidth;
        setMeasuredDimension(width, height);
    }

    /**
     * 初始化绘制工具
     */
    public void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setDither(true);
        // Uses the TextView's own text size, so measured width and height match the rendered text.
        mPaint.setTextSize(getTextSize());
    }

    /**
     * 初始化绘制工具
     */
    public void initStrokePaint() {
        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        // Fill style on purpose: the outline is a filled shape that the inset background covers,
        // leaving a strokeWidth-wide border.
        mStrokePaint.setStyle(Paint.Style.FILL);
        mStrokePaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn first so the text from super.onDraw appears on top.
        drawView(canvas);
        super.onDraw(canvas);
    }

    /**
     * 绘制view
     *
     * @param canvas
     */
    private void drawView(Canvas canvas) {
        //有颜色 描边
        if (strokeColor != 0 && strokeWidth != 0) {
            // A new stroke Paint is created on each draw while an outline is set.
            initStrokePaint();
            mStrokePaint.setColor(strokeColor);
            drawRound(canvas, mStrokePaint, 0);
            drawTriangle(canvas, mStrokePaint, 0);
        }
        //绘制背景颜色
        if (bgColor != 0) {
            mPaint.setColor(bgColor);
            drawRound(canvas, mPaint, strokeWidth);
            drawTriangle(canvas, mPaint, strokeWidth);
        }
    }

    /**
     * 绘制矩形
     *
     * @param canvas
     * @param paint
     * @param inset  缩进距离
     */
    private void drawRound(Canvas canvas, Paint paint, int inset) {
        final float halfTriangleHeight = triangleHeight;
        //绘制背景
        canvas.drawRoundRect(inset, halfTriangleHeight + inset, width - inset, height - halfTriangleHeight - inset, mRadius, mRadius, paint);
    }

    /**
     * 绘制三角形
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param inset  缩进距离
     */
    private void drawTriangle(Canvas canvas, Paint paint, int inset) {
        Path trianglePath = new Path();
        switch (triangleDirection) {
            case 1:
                // Upward pointer: with width 100, triangle 30 and inset 0 the points are (20, 30),
                // (50, 0) and (80, 30). A non-zero inset narrows the base and lowers the tip,
                // using integer halves of inset.
                trianglePath.moveTo((width / 2) - triangleHeight + inset / 2, triangleHeight + inset);
                trianglePath.lineTo(width / 2, inset + inset / 2);
                trianglePath.lineTo((width / 2) + triangleHeight - inset / 2, triangleHeight + inset);
                break;
            case 2:
                // Mirror image of the upward case along the bottom edge.
                trianglePath.moveTo((width / 2) - triangleHeight + inset / 2, height - triangleHeight - inset);
                trianglePath.lineTo(width / 2, height - inset - inset / 2);
                trianglePath.lineTo((width / 2) + triangleHeight - inset / 2, height - triangleHeight - inset);
                break;
            default:
                // Direction 0, or any value other than 1 or 2, draws no pointer.
                return;
        }
        //绘制三角形
        canvas.drawPath(trianglePath, paint);
    }


    /**
     * 获取文字高度
     *
     * @return
     */
    private int getFontHeight() {
        Paint.FontMetrics m = mPaint.getFontMetrics();
        // Full line height from ascent to descent, rounded to whole pixels.
        return Math.round((m.descent - m.ascent));
    }

    /**
     * 获取文字宽度
     *
     * @return
     */
    private int getFontWidth() {
        return (int) mPaint.measureText(getText().toString());
    }


    public void setBubbleColor(int color) {
        // Takes a color resource id, not a color value, and resolves it through ContextCompat.
        bgColor = ContextCompat.getColor(getContext(), color);
        invalidate();
    }

    public void setStroke(int color, int strokeWidth) {
        // Takes a color resource id and a width in pixels. Only invalidate is called, so the
        // height computed in init and the width from the last measure keep their values.
        strokeColor = ContextCompat.getColor(getContext(), color);
        this.strokeWidth = strokeWidth;
        invalidate();
    }
}
