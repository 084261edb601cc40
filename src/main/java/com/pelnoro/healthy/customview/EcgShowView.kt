/*
 * Draws an ECG trace that sweeps from left to right and wraps around, overwriting the previous
 * sweep. setData and onLayout fix the sample spacing and the number of samples per sweep, and only
 * mode 2 draws anything. Each showLine call appends one sample and redraws. onDraw copies the
 * current sweep into a fixed-size buffer whose other slots still hold the older sweep, and
 * cleanAll empties both.
 */
package com.pelnoro.healthy.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View

import com.qingmei2.library.util.ScannerDpUtils

class EcgShowView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    // 当前显示状态
    var SHOW_MODEL = 0
    private var mWidth: Float = 0.toFloat()
    private var mHeight: Float = 0.toFloat()
    private var row = 0
    private var intervalRow: Float = 0.toFloat() // 行间隔
    private var intervalRowHeart: Float = 0.toFloat() // 心电秒刷新行间隔
    private var intervalColumnHeart: Float = 0.toFloat() // 心电秒刷列间隔
    val SHOW_MODEL_DYNAMIC_REFRESH = 2     //秒刷新

    private lateinit var paint: Paint
    private lateinit var path: Path

    private var refreshList: MutableList<Float>? = null
    private var intervalNumHeart: Int = 0 // 心电秒刷新行数
    private var showIndex = 0
    private var data: FloatArray? = null
    private var dataStrList: Array<String>? = null   // 所有数据
    private val INTERVAL_SCROLL_REFRESH = 30f   // 心电秒刷新时 x轴上最大间隔 数值
    private val MAX_VALUE = 150f    // 心电秒刷新时 y轴上最大显示  数值
    private var mGridLinestrokeWidth = 0f     // 方格线的宽度
    private val GRID_LINE_STROKE_WIDTH = 1.5f



    init {
        init()
    }

    private fun init() {
        paint = Paint()
        path = Path()
    }


    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mWidth = measuredWidth.toFloat()
        mHeight = measuredHeight.toFloat()
        mGridLinestrokeWidth = ScannerDpUtils.dip2px(context, GRID_LINE_STROKE_WIDTH).toFloat()
        intervalRow = mHeight / (row)
        // The spacing depends on the measured size, so it is recomputed on every layout.
        initData()
    }



    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (SHOW_MODEL == SHOW_MODEL_DYNAMIC_REFRESH)
            drawHeartRefresh(canvas) // 秒刷新
    }



    /**
     * 滑动刷新
     */
    fun showLine(point: Float) {
        if (refreshList == null) {
            refreshList = ArrayList()
            // The buffer length is fixed at the first call. setData in mode 2 and a layout must
            // have run before that, or intervalNumHeart is still 0.
            data = FloatArray(intervalNumHeart)
        }
        refreshList!!.add(point)
        postInvalidate()
    }


    /**
     * 绘制曲线 - 心电秒刷新
     */
    private fun drawHeartRefresh(canvas: Canvas) {
        // 初始化画笔
        paint.reset()
        path.reset()
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor("#00B095")

        paint.strokeWidth = mGridLinestrokeWidth
        paint.isAntiAlias = true

        path.moveTo(0f, mHeight / 2)
        val paintCount = if (refreshList != null) refreshList!!.size else 0
        if (paintCount == 0) return

        // showIndex is the newest sample's slot in the sweep: with 100 slots and 250 samples it is
        // 249 % 100 = 49.
        showIndex = if (paintCount < intervalNumHeart)
            paintCount - 1
        else
            (paintCount - 1) % (intervalNumHeart)

        // ---data
        for (index in 0 until intervalNumHeart) {
            if (index > refreshList!!.size - 1) break
            if (data == null || data!!.isEmpty() || Utils.isEmpty(refreshList)) break
            if (paintCount <= intervalNumHeart)
                data!![index] = refreshList!![index]
            else {
                // This is the start of the current sweep plus the slot: 249 / 100 * 100 = 200.
                // Slots 0 to 49 take samples 200 to 249, and slots 50 to 99 keep the older sweep.
                val position = (paintCount - 1) / intervalNumHeart * intervalNumHeart + index
                if (position < paintCount)
                    data!![index] = refreshList!![position]
            }
        }

        for ((index, value) in data!!.withIndex()) {
            val x: Float = index * intervalRowHeart
            var value= value
            // Values are clamped to ±120, which is 0.8 of MAX_VALUE.
            if (value > 0 && value > MAX_VALUE * 0.8f) value = MAX_VALUE * 0.8f
            else if (value < 0 && value < -MAX_VALUE * 0.8f) value = -MAX_VALUE * 0.8f
            // With intervalColumnHeart = mHeight / 300, a value of 0 lands at y = mHeight and a
            // value of 60 at 0.6 × mHeight.
            val y: Float = (mHeight / 2 - value * intervalColumnHeart) * 2


            // Starting a new subpath just after the newest point leaves a gap between the fresh
            // trace and the older one.
            if (index - 1 == showIndex)
                path.moveTo(x, y)
            else
                path.lineTo(x, y)

        }

        canvas.drawPath(path, paint)
    }


    /**
     * 传递数据 - (心电秒刷新)
     */
    fun setData(dataStr: String?, model: Int) {
        if (dataStr != null) {
            // Empty entries at the end, such as those from a trailing comma, are dropped. A null
            // string keeps the previous list.
            dataStrList = dataStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        }
        SHOW_MODEL = model
        initData()
    }

    private fun initData() {
        if (dataStrList == null) return
        //数据初始化

        if (SHOW_MODEL == SHOW_MODEL_DYNAMIC_REFRESH) {
            // This is the step in pixels between samples. A sweep then holds about as many samples
            // as dip2px(30) has pixels, whatever the width: at 1080 px wide and 90 px, each sample
            // is 12 px apart and a sweep holds 90 samples.
            intervalRowHeart = mWidth / ScannerDpUtils.dip2px(context, INTERVAL_SCROLL_REFRESH)
            intervalNumHeart = (mWidth / intervalRowHeart).toInt()
            intervalColumnHeart = mHeight / (2 * MAX_VALUE)
        }

    }


    /**
     * 清空画布
     */
    fun cleanAll() {
        if (path == null) return
        refreshList?.clear()
        data?.fill(0f)
        showIndex = 0
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        path.reset()
        invalidate()
    }


}
