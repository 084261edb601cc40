/*
 * Binds a list of ByTagData records to a line chart, or shows a no-data layout when the list is
 * empty. showViewData copies each record into a FingertipPulseData in chartDataList, with normal
 * as text in time and glyx in pulse. It then calls initChart, which styles the axes, picks a
 * Y-axis ceiling and dashed limit lines from the largest value, and installs custom renderers.
 * showLineChart then builds the single data set, and a marker view is attached last. initChart
 * must run after chartDataList is filled and before the marker is built, because it reads that
 * list and assigns leftYAxis.
 */
package com.pelnoro.healthy.glucometer.detectionReport.viewholder

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.customview.DetectionReportChartMarkView
import com.pelnoro.healthy.customview.DetectionReportLineChartRenderer
import com.pelnoro.healthy.customview.MyYAxisLeftRenderer
import com.pelnoro.healthy.glucometer.detectionReport.data.ByTagData
import com.pelnoro.healthy.healthy.data.FingertipPulseData

import java.util.ArrayList

@LayoutInject(R.layout.item_detection_report_line_chart)
class DetectionReportLineChartViewHolder(inflater: LayoutInflater, parent: ViewGroup?) : MixViewHolder<Any>(inflater, parent) {

    /**
     * The view fields are filled through ViewInject and stay nullable, so every access in
     * showViewData goes through a safe call or a not-null assertion.
     */
    @ViewInject(R.id.lineChart)
    var lineChart: LineChart? = null
    @ViewInject(R.id.beginTv)
    var beginTv: TextView? = null
    @ViewInject(R.id.endTv)
    var endTv: TextView? = null
    @ViewInject(R.id.item1)
    var item1: TextView? = null
    @ViewInject(R.id.bottom)
    var bottom: View? = null
    @ViewInject(R.id.noDataLayout)
    var noDataLayout: ConstraintLayout? = null

    private var leftYAxis: YAxis? = null
    private var rightYaxis: YAxis? = null
    private var xAxis: XAxis? = null
    private var legend: Legend? = null
    /**
     * Holds the converted rows for the current bind. It is cleared at the start of each
     * showViewData, so rows from an earlier bind never carry over.
     */
    private var chartDataList: MutableList<FingertipPulseData?> = mutableListOf()
    /**
     * Each preset has six evenly spaced values from 0 up to its bound, in steps of bound / 5, and
     * is used as limit-line positions; for example, 7 / 5 = 1.4 gives 0, 1.4, 2.8 … 7.0.
     */
    var arrayOfMax7 = floatArrayOf(0f, 1.4f, 2.8f, 4.2f, 5.6f, 7.0f)
    var arrayOfMax10 = floatArrayOf(0f, 2.0f, 4.0f, 6.0f, 8.0f, 10.0f)
    var arrayOfMax15 = floatArrayOf(0f, 3.0f, 6.0f, 9.0f, 12.0f, 15.0f)
    var arrayOfMax20 = floatArrayOf(0f, 4.0f, 8.0f, 12.0f, 16.0f, 20.0f)
    var arrayOfMax25 = floatArrayOf(0f, 5.0f, 10.0f, 15.0f, 20.0f, 25.0f)
    var arrayOfMax30 = floatArrayOf(0f, 6.0f, 12.0f, 18.0f, 24.0f, 30.0f)
    var arrayOfMax35 = floatArrayOf(0f, 7.0f, 14.0f, 21.0f, 28.0f, 35.0f)
    /**
     * The cast only checks for MutableList; element types are not checked until the elements are
     * read as ByTagData.
     */
    override fun showViewData(data: Any?) {
        showViewData(data as MutableList<ByTagData>?)
    }

    /**
     * A null list throws at the size check. An empty list only toggles visibility and leaves the
     * chart cleared with no data.
     */
    fun showViewData(data: MutableList<ByTagData>?) {
        lineChart?.clear()
        chartDataList.clear()
        if (data!!.size == 0) {
            noDataLayout?.visibility = View.VISIBLE
            lineChart?.visibility = View.GONE
            beginTv?.visibility = View.GONE
            endTv?.visibility = View.GONE
            bottom?.visibility = View.GONE
            item1?.visibility = View.GONE
        } else {
            noDataLayout?.visibility = View.GONE
            lineChart?.visibility = View.VISIBLE
            beginTv?.visibility = View.VISIBLE
            endTv?.visibility = View.VISIBLE
            bottom?.visibility = View.VISIBLE
            item1?.visibility = View.VISIBLE
            if (data.size == 1) {
                // Drops the first five characters of upDay and turns dashes into dots, so a value
                // shaped "yyyy-MM-dd" shows as "MM.dd". With one record, both labels show the same
                // day.
                beginTv?.text = data[0].upDay!!.substring(5).replace("-", ".")
                endTv?.text = data[0].upDay!!.substring(5).replace("-", ".")
            } else {
                beginTv?.text = data.first().upDay!!.substring(5).replace("-", ".")
                endTv?.text = data.last().upDay!!.substring(5).replace("-", ".")
            }
            // The chart reads only pulse and time afterwards. pulse becomes the Y value, and a
            // time of "0" marks the point for special colouring and data.
            for (i in 0 until data.size) {
                val info = FingertipPulseData()
                info?.time = data[i]?.normal.toString()
                info?.pulse = data[i]?.glyx
                chartDataList.add(info)
            }
            // The call order matters: initChart reads chartDataList for the maximum, and it
            // assigns leftYAxis, which the marker constructor dereferences.
            initChart(lineChart!!)
            showLineChart(chartDataList, "血糖线", HealthyApplication.get()?.resources?.getColor(R.color.color_CC7780E7)!!, lineChart!!)
            // The marker takes its formatter from the left axis that initChart configured, so
            // marker text follows the axis formatter.
            var mv = DetectionReportChartMarkView(HealthyApplication.get() as Context, leftYAxis!!.valueFormatter)
            mv.chartView = lineChart
            lineChart!!.marker = mv
            lineChart!!.invalidate()
        }
    }

    /**
     * Fixes the chart so it cannot be dragged or zoomed. Touch stays on so the marker can
     * highlight points. The X axis is disabled entirely, so the dates come only from beginTv and
     * endTv.
     */
    private fun initChart(lineChart: LineChart) {
        lineChart.setDrawGridBackground(false)
        lineChart.setDrawBorders(false)
        lineChart.isDragEnabled = false
        lineChart.setTouchEnabled(true)
        lineChart.setDoubleTapToZoomEnabled(false)
        lineChart.isScaleXEnabled = false
        lineChart.isScaleYEnabled = false
        lineChart.setBackgroundColor(Color.WHITE)
        xAxis = lineChart.xAxis
        leftYAxis = lineChart.axisLeft
        rightYaxis = lineChart.axisRight
        xAxis?.isEnabled = false
        xAxis?.position = XAxis.XAxisPosition.BOTTOM
        xAxis?.granularity = 1f
        xAxis?.setDrawGridLines(false)
        xAxis?.textColor = (HealthyApplication.get()?.resources?.getColor(R.color.line_color_2)!!)
        xAxis?.setDrawAxisLine(false)
        xAxis?.yOffset = 5f
        xAxis?.textSize = 7f
        leftYAxis?.setDrawGridLines(false)
        leftYAxis?.granularity = 50f
        leftYAxis?.setStartAtZero(true)
        leftYAxis?.setDrawAxisLine(false)
        leftYAxis?.valueFormatter = (null)
        rightYaxis?.isEnabled = false
        rightYaxis?.setDrawGridLines(false)
        legend = lineChart.legend
        legend?.isEnabled = false
        val des = Description()
        des.isEnabled = false
        lineChart.description = des

        //y轴的最大值
        var maxY = 0.0
        // Any null pulse throws here. The scan starts at 0.0, so all-negative data is treated as a
        // maximum of 0.
        for (i in 0 until chartDataList.size) {
            if (chartDataList[i]?.pulse!!.toDouble() > maxY) {
                maxY = chartDataList[i]?.pulse!!.toDouble()
            }
        }
        // The first preset whose bound is at least maxY is chosen, and the axis ceiling is set to
        // that bound plus 0.5. For example, maxY 8.3 fails the check for 7 and passes the check
        // for 10, which gives a ceiling of 10.5 and lines at 0, 2, 4, 6, 8 and 10.
        if (maxY <= 7) {
            lineChart.axisLeft.axisMaximum = 7.5f
            addYLine(arrayOfMax7)
        } else if (maxY > 7 && maxY <= 10) {
            lineChart.axisLeft.axisMaximum = 10.5f
            addYLine(arrayOfMax10)
        } else if (maxY > 10 && maxY <= 15) {
            lineChart.axisLeft.axisMaximum = 15.5f
            addYLine(arrayOfMax15)
        } else if (maxY > 15 && maxY <= 20) {
            lineChart.axisLeft.axisMaximum = 20.5f
            addYLine(arrayOfMax20)
        } else if (maxY > 20 && maxY <= 25) {
            lineChart.axisLeft.axisMaximum = 25.5f
            addYLine(arrayOfMax25)
        } else if (maxY > 25 && maxY <= 30) {
            lineChart.axisLeft.axisMaximum = 30.5f
            addYLine(arrayOfMax30)
        } else if (maxY > 30 && maxY <= 35) {
            lineChart.axisLeft.axisMaximum = 35.5f
            addYLine(arrayOfMax35)
        }
        // The chart's own data and left-axis renderers are replaced by the custom classes on every
        // bind, using the chart's current animator, viewport and left transformer.
        lineChart.renderer = DetectionReportLineChartRenderer(lineChart, lineChart.animator, lineChart.viewPortHandler)
        lineChart.rendererLeftYAxis = MyYAxisLeftRenderer(lineChart.viewPortHandler, lineChart.axisLeft, lineChart.getTransformer(YAxis.AxisDependency.LEFT))
    }

    /**
     * Each row becomes an Entry with its list index as X and pulse as Y. The Boolean flag time ==
     * "0" is stored as the entry's data object.
     */
    private fun showLineChart(dataList: MutableList<FingertipPulseData?>, name: String, color: Int, lineChart: LineChart) {
        val entries = ArrayList<Entry>()
        val colorList = ArrayList<Int>()
        for (i in dataList.indices) {
            val data = dataList[i]
            // time holds normal.toString(), so this is true only when normal printed as "0".
            val isForceHighest=data?.time.equals("0")
            entries.add(Entry(i.toFloat(), data?.pulse!!.toFloat(),isForceHighest))
        }
        val dataSet = LineDataSet(entries, name)
        dataSet.color = color
        dataSet.lineWidth = 4f
        dataSet.circleRadius = 5f
        dataSet.highLightColor = color
        dataSet.circleHoleRadius = 0f
        // Builds one circle colour per entry, in the same order as the entries. Flagged points get
        // the color_FFFAAD14 resource colour, and all others get the line colour.
        for (i in dataList.indices) {
            val data = dataList[i]
            if (data?.time.equals("0")) {
                colorList.add(HealthyApplication.get()?.resources?.getColor(R.color.color_FFFAAD14)!!)
            } else {
                colorList.add(color)
            }
        }
        dataSet.circleColors = colorList
        dataSet.setDrawHorizontalHighlightIndicator(false)
        dataSet.setDrawCircles(true)
        dataSet.setDrawCircleHole(true)
        dataSet.circleHoleRadius = 3f
        dataSet.valueTextSize = 10f
        dataSet.setDrawFilled(false)
        dataSet.formLineWidth = 1f
        dataSet.formSize = 15f
        dataSet.setDrawValues(false)
        // 设置绘制的图像是弧形的（默认折线）
        dataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        // Setting the data replaces any earlier data set; showViewData calls invalidate afterwards
        // to redraw.
        lineChart.data = LineData(dataSet)
    }

    /**
     * Draws one dashed horizontal line at each value of the chosen preset, in the line_color_2
     * resource colour, behind the plotted data.
     */
    private fun addYLine(arrayOfMax: FloatArray) {
        // Clearing first stops lines from earlier binds, or from another preset, from piling up on
        // the reused axis.
        leftYAxis?.removeAllLimitLines()
        // 添加多条Y轴上的限制线
        for (i in arrayOfMax.indices) {
            val mLimitLine = LimitLine(arrayOfMax[i])
            mLimitLine.lineWidth = 0.5f
            mLimitLine.lineColor = HealthyApplication.get()?.resources?.getColor(R.color.line_color_2)!!
            // 虚线边，以及虚线边的大小和间隔大小
            mLimitLine.enableDashedLine(10f, 10f, 0f)
            // The label truncates to an integer, so in the 7 preset 1.4 shows "1", 2.8 shows "2"
            // and 4.2 shows "4".
            mLimitLine.label = arrayOfMax[i].toInt().toString()
            // 标签和颜色
            mLimitLine.textColor = HealthyApplication.get()?.resources?.getColor(R.color.line_color_2)!!
            leftYAxis?.addLimitLine(mLimitLine)
        }
        //绘制限制线在图像图的前面还是后面
        leftYAxis?.setDrawLimitLinesBehindData(true)
    }
}
