/*
 * Draws a report row's blood-pressure history as a two-line chart: a systolic line and a diastolic
 * line over the same X positions. showViewData flattens the bound data into two parallel lists,
 * one pair of points per record. It then calls, in a fixed order, initChart (which reads those
 * lists to pick the Y maximum), showLineChart (which replaces the chart data with the systolic
 * set), addLine (which appends the diastolic set) and setChartFillDrawable (which styles data sets
 * 0 and 1). Each point carries a MarkerData holding both readings, so the marker view can show the
 * pair whichever line is touched.
 */
package com.pelnoro.healthy.bpMonitor.report.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.bpMonitor.history.data.RespondBPMHistoryDetailData
import com.pelnoro.healthy.bpMonitor.report.data.MarkerData
import com.pelnoro.healthy.customview.BPLineChartMarkView
import com.pelnoro.healthy.customview.MyYAxisLeftRenderer
import com.pelnoro.healthy.customview.SelectCircleChartRenderer
import com.pelnoro.healthy.healthy.data.FingertipPulseData

/**
 * 血压监测折线图
 */

@LayoutInject(R.layout.item_blood_pressure_monitor_line_chart)
class BPMonitorLineChartViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<RespondBPMHistoryDetailData>(inflater, parent) {

    /**
     * Axis and legend handles cached by initChart; they stay null until the first bind and are
     * reused by showViewData for the marker's formatter.
     */
    private var xAxis: XAxis? = null
    private var rightYaxis: YAxis? = null
    private var legend: Legend? = null
    private var leftYAxis: YAxis? = null

    /**
     * Marked for injection from the lc_blood_pressure view in the layout; the methods below
     * dereference it with !!.
     */
    @ViewInject(R.id.lc_blood_pressure)
    var lineChart: LineChart? = null

    /**
     * Parallel lists: index i of each holds the systolic and diastolic readings of the same
     * record, so both always have equal length.
     */
    private val lBPChartList = ArrayList<FingertipPulseData>()
    private val hBPChartList = ArrayList<FingertipPulseData>()


    override fun showViewData(data: RespondBPMHistoryDetailData?) {
        // The holder and its lists are reused across binds, so the chart and both lists are
        // cleared before refilling; otherwise points from the previous item would be appended.
        lineChart?.clear()
        hBPChartList.clear()
        lBPChartList.clear()

        // Both the day list and each day's records are walked in reverse of their received order,
        // and the point index follows this reversed order.
        data?.body?.reversed()!!.forEach { bpDateData ->
            bpDateData.record?.reversed()!!.forEach {
                val hDate = FingertipPulseData()
                hDate.time = it.time
                // Stored as the text of the whole-number reading, for example sbp 128.6 becomes
                // "128", which later code parses back with toInt and toFloat.
                hDate.pulse = it.sbp?.toInt().toString()
                hBPChartList.add(hDate)
                val lDate = FingertipPulseData()
                lDate.time = it.time
                lDate.pulse = it.dbp?.toInt().toString()
                lBPChartList.add(lDate)
            }
        }

        // initChart must run after the lists are filled because it scans them to choose the axis
        // maximum, and before showLineChart, whose data it configures.
        initChart(lineChart!!)
        showLineChart(hBPChartList, "高压线", HealthyApplication.get().resources.getColor(R.color.purple), lineChart!!, lBPChartList)
        addLine(lBPChartList, "低压线", HealthyApplication.get().resources.getColor(R.color.green), hBPChartList)
        setChartFillDrawable()
        // leftYAxis is only assigned inside initChart, so this line depends on that call having
        // run; the marker reuses the axis's formatter.
        val markView =  BPLineChartMarkView(HealthyApplication.get(), leftYAxis!!.valueFormatter)
        markView.chartView = lineChart
        lineChart!!.marker = markView
        lineChart!!.invalidate()
    }

    /**
     *
     * 初始化
     */
    private fun initChart(mChart: LineChart) {
        mChart.setDrawGridBackground(false)
        mChart.setDrawBorders(false)

        // enable touch gestures
        mChart.setDragEnabled(false)// 设置手指拖动缩放图
        // Touch stays on while drag and zoom are off, so a tap only highlights a point and shows
        // the marker.
        mChart.setTouchEnabled(true)// 设置是否能触摸交互(高亮,拖动动画等)

        mChart.setDoubleTapToZoomEnabled(false)
        mChart.isScaleXEnabled = false
        mChart.isScaleYEnabled = false

        mChart.setBackgroundColor(Color.WHITE)

        mChart.extraBottomOffset = 5f

        xAxis = mChart.xAxis
        leftYAxis = mChart.axisLeft
        rightYaxis = mChart.axisRight

        // With the X axis disabled its labels are not drawn, so the position, text and offset
        // settings below have no visible effect while it stays off.
        xAxis?.isEnabled = false
        xAxis?.position = XAxis.XAxisPosition.BOTTOM//x轴文本位置
        xAxis?.granularity = 1f
        xAxis?.setDrawGridLines(false)
        xAxis?.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        //去除x轴的轴线(边线)
        xAxis?.setDrawAxisLine(false)
        //设置文本的偏移量
        xAxis?.yOffset = 5f
        xAxis?.textSize = 7f

        leftYAxis?.setDrawGridLines(false)
        //最大值
        leftYAxis?.mAxisMaximum = 250f
        leftYAxis?.mAxisMaximum = 0f
        // Axis labels are spaced at least 50 apart, for example 0, 50, 100, 150, 200.
        leftYAxis?.granularity = 50f
        leftYAxis?.setStartAtZero(true)
        //去除y轴的轴线(边线)
        leftYAxis?.setDrawAxisLine(false)

        //使用默认的数值格式
        leftYAxis?.valueFormatter = null

        // Only the left axis is used; every data set created here uses the default left
        // dependency.
        rightYaxis?.isEnabled = false
        //不显示表格
        rightYaxis?.setDrawGridLines(false)

        legend = mChart.legend
        //不显示图例
        legend?.isEnabled = false
        //不显示描述文字
        val description = Description()
        description.isEnabled = false
        mChart.description = description

        // Dashed reference lines are added at 135 and 85 in the two line colours, and at 200, 40,
        // 0, 250 and 300 in grey; the line at 0 has no label.
        mChart.setTop(0)


        //先移除所有限制线
        leftYAxis?.removeAllLimitLines()

        //最大值限制线
        val maxLimit = LimitLine(135f)
        maxLimit.lineWidth = 0.5f
        maxLimit.lineColor = HealthyApplication.get().resources.getColor(R.color.purple)
        maxLimit.label = "135"
        maxLimit.textColor = HealthyApplication.get().resources.getColor(R.color.purple)
        //设置虚线的长度和空格的间距
        maxLimit.enableDashedLine(10f, 10f, 0f)

        leftYAxis?.addLimitLine(maxLimit)
        //最小值限制线
        val minLimit = LimitLine(85f)
        minLimit.lineWidth = 0.5f
        minLimit.lineColor = HealthyApplication.get().resources.getColor(R.color.green)
        //设置虚线的长度和空格的间距
        minLimit.enableDashedLine(10f, 10f, 0f)
        minLimit.label = "85"
        minLimit.textColor = HealthyApplication.get().resources.getColor(R.color.green)
        leftYAxis?.addLimitLine(minLimit)
        //最大值限制线
        val maxLimit2 = LimitLine(200f)
        maxLimit2.lineWidth = 0.5f
        maxLimit2.lineColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        //设置虚线的长度和空格的间距
        maxLimit2.enableDashedLine(10f, 10f, 0f)
        maxLimit2.label = "200"
        maxLimit2.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        leftYAxis?.addLimitLine(maxLimit2)

        val minLimit2 = LimitLine(40f)
        minLimit2.lineWidth = 0.5f
        minLimit2.lineColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        //设置虚线的长度和空格的间距
        minLimit2.enableDashedLine(10f, 10f, 0f)
        minLimit2.label = "40"

        minLimit2.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        leftYAxis?.addLimitLine(minLimit2)

        val zeroLimit = LimitLine(0f)
        zeroLimit.lineWidth = 0.5f
        zeroLimit.lineColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        //设置虚线的长度和空格的间距
        zeroLimit.enableDashedLine(10f, 10f, 0f)
        zeroLimit.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        leftYAxis?.addLimitLine(zeroLimit)

        val maxLimit3 = LimitLine(250f)
        maxLimit3.lineWidth = 0.5f
        maxLimit3.label = "250"
        maxLimit3.lineColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        //设置虚线的长度和空格的间距
        maxLimit3.enableDashedLine(10f, 10f, 0f)
        maxLimit3.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        leftYAxis?.addLimitLine(maxLimit3)

        val maxLimit4 = LimitLine(300f)
        maxLimit4.lineWidth = 0.5f
        maxLimit4.label = "300"
        maxLimit4.lineColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        //设置虚线的长度和空格的间距
        maxLimit4.enableDashedLine(10f, 10f, 0f)

        maxLimit4.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        leftYAxis?.addLimitLine(maxLimit4)

        //限制线绘制在数据下方
        leftYAxis?.setDrawLimitLinesBehindData(true)

        // Gets the highest systolic reading; parses the stored strings again.
        var max = 0
        for (i in hBPChartList.indices) {
            if (hBPChartList[i].pulse.toInt() > max) {
                max = hBPChartList[i].pulse.toInt()
            }
        }

        // Despite its name, min also keeps the highest value, here the highest diastolic reading.
        var min = 0
        for (i in lBPChartList.indices) {
            if (lBPChartList[i].pulse.toInt() > min) {
                min = lBPChartList[i].pulse.toInt()
            }
        }

        // resultMax is the largest reading across both lines.
        val resultMax = if (max > min) max else min

        // Example: a highest reading of 180 pins the top at 210, leaving room above the 200 line.
        // A reading of 230 returns the maximum to automatic, so the chart can grow to fit the
        // data.
        if (resultMax < 200) {
            mChart.axisLeft.axisMaximum = 210f
        } else {
            mChart.axisLeft.resetAxisMaximum()
        }

        //设置选中点的渲染器
        mChart.renderer = SelectCircleChartRenderer(mChart, mChart.animator, mChart.viewPortHandler)
        // Replaces the data renderer and the left-axis renderer with custom ones; the axis
        // renderer gets the left-axis transformer so its values map to the same pixels as the
        // data.
        mChart.setRendererLeftYAxis(MyYAxisLeftRenderer(mChart.viewPortHandler, mChart.axisLeft, mChart.getTransformer(YAxis.AxisDependency.LEFT)))

    }


    /**
     *
     * 开始画图
     */
    private fun showLineChart(dataList: List<FingertipPulseData>, name: String, color: Int, mChart: LineChart, lDataList: List<FingertipPulseData>) {
        // Builds the systolic set; the X value is the list index, so both lines share positions
        // 0..n-1.
        val entries = ArrayList<Entry>()
        val colors = ArrayList<Int>()
        for (i in dataList.indices) {
            val data = dataList[i]
            val pulse = data.pulse.toFloat()
            // MarkerData takes systolic first and diastolic second, read from the other list at
            // the same index; false marks this set as the systolic one.
            val markViewData = MarkerData(data.pulse, lDataList[i].pulse, false)
            //坐标点
            val entry = Entry(i.toFloat(), pulse, markViewData)
            entries.add(entry)
        }
        val lineDataSet = LineDataSet(entries, name)
        // 用y轴的集合来设置参数
        with(lineDataSet) {
            this.color = color// 修改折线一的颜色
            lineWidth = 2.5f// 修改折线一的宽度
            circleRadius = 4f//设置圆的半径
            setHighLightColor(color)
            circleHoleRadius = 3f
            setDrawHorizontalHighlightIndicator(false)
            setDrawCircleHole(true)// 是否绘制圆孔
            valueTextSize = 10f// 设置坐标文字大小（表格中所有数据点文字大小）
            setDrawFilled(false)// 是否填充颜色
            formLineWidth = 1f
            formSize = 15f
            setDrawValues(false)
            // Smooths the line between points as a horizontal Bezier curve.
            mode = LineDataSet.Mode.HORIZONTAL_BEZIER//贝塞尔曲线

        }
        //设置数据点颜色
        for (i in dataList.indices) {
            // Point colours by systolic value: above 179 or below 100 uses color_FF0000, for
            // example 185 or 95. From 135 to 179 uses color_FF881A, for example 150. Otherwise,
            // for example 120, the line colour is used.
            if (dataList[i].pulse.toInt() > 179 || dataList[i].pulse.toInt() < 100) {
                colors.add(HealthyApplication.get().resources.getColor(R.color.color_FF0000))
            } else if (135 <= dataList[i].pulse.toInt() && 179 >= dataList[i].pulse.toInt()) {
                colors.add(HealthyApplication.get().resources.getColor(R.color.color_FF881A))
            } else {
                colors.add(color)
            }
        }
        //赋值给画表格的列表
        lineDataSet.circleColors = colors
        val iLineDataSets = ArrayList<ILineDataSet>()
        iLineDataSets.add(lineDataSet)
        val lineData = LineData(iLineDataSets) // 将数据插入到折线集合
        // Assigning new LineData drops any earlier data sets, so this set becomes index 0 and must
        // be created before addLine.
        mChart.data = lineData
    }


    /**
     * 设置图标背景
     */
    private fun setChartFillDrawable() {
        if (lineChart?.data != null && lineChart?.data!!.dataSetCount > 0) {
            val fadeLightDrawable = HealthyApplication.get().resources.getDrawable(R.drawable.fade_light)
            val fadeLightGreen = HealthyApplication.get().resources.getDrawable(R.drawable.fade_light_green)
            //设置折线
            val lineDataSet1 = lineChart?.data!!.getDataSetByIndex(0) as LineDataSet
            lineDataSet1.setDrawFilled(true)
            lineDataSet1.fillDrawable = fadeLightDrawable

            // Index 1 is the diastolic set appended by addLine, so this method must run after it.
            val lineDataSet2 = lineChart?.data!!.getDataSetByIndex(1) as LineDataSet
            lineDataSet2.setDrawFilled(true)
            lineDataSet2.fillDrawable = fadeLightGreen
            lineChart?.invalidate()
        }
    }


    /**
     * 添加第二条折线
     */
    private fun addLine(dataList: List<FingertipPulseData>, name: String, color: Int, hDataList: List<FingertipPulseData>) {
        // Builds the diastolic set the same way, with the X value equal to the list index.
        val entries = ArrayList<Entry>()
        val colors = ArrayList<Int>()
        for (i in dataList.indices) {
            val data = dataList[i]
            val pulse = data.pulse.toFloat()
            // Same argument order as in showLineChart (systolic, then diastolic), but flagged true
            // to mark this as the diastolic set.
            val markerData = MarkerData(hDataList[i].pulse, data.pulse, true)
            //坐标点
            val entry = Entry(i.toFloat(), pulse, markerData)
            entries.add(entry)
        }
        val lineDataSet = LineDataSet(entries, name)
        // 用y轴的集合来设置参数
        with(lineDataSet) {
            this.color = color// 修改折线一的颜色
            lineWidth = 2.5f// 修改折线一的宽度
            circleRadius = 4f//设置圆的半径
            setHighLightColor(color)
            circleHoleRadius = 3f
            setDrawHorizontalHighlightIndicator(false)
            setDrawCircleHole(true)// 是否绘制圆孔
            valueTextSize = 10f// 设置坐标文字大小（表格中所有数据点文字大小）
            setDrawFilled(false)// 是否填充颜色
            formLineWidth = 1f
            formSize = 15f
        }
        //设置数据点颜色
        for (i in dataList.indices) {

            // Point colours by diastolic value: above 99 uses color_FF0000, for example 105. From
            // 85 to 99 uses color_FF881A, for example 90. Below 85, for example 80, the line
            // colour is used.
            if (dataList[i].pulse.toInt() > 99) {

                colors.add(HealthyApplication.get().resources.getColor(R.color.color_FF0000))

            } else if (85 <= dataList[i].pulse.toInt() && 99 >= dataList[i].pulse.toInt()) {
                colors.add(HealthyApplication.get().resources.getColor(R.color.color_FF881A))
            } else {
                colors.add(color)
            }
        }
        //赋值给画表格的列表
        lineDataSet.circleColors = colors
        lineDataSet.setDrawValues(false)
        lineDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER//贝塞尔曲线

        // Appends to the LineData set by showLineChart rather than replacing it, so this becomes
        // data set 1 and both lines are drawn together.
        lineChart!!.lineData.addDataSet(lineDataSet) // 将数据插入到折线集合
        lineChart!!.invalidate()
    }

}
