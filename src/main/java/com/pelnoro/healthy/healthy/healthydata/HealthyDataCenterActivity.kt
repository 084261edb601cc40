/*
 * Shows a health data screen with two line charts, one for medication-adherence proportions by
 * record date and one for pulse readings, plus buttons and chart taps that open other screens
 * through ARouter paths. initViews wires the listeners and asks the view model for data, and
 * onResume asks again. For each StatisticsListData emission, the observer rebuilds both point
 * lists, switches between each chart's empty and content layouts, and then calls initChart
 * followed by showLineChart for each chart. That order matters: initChart stores the chart's axes
 * in shared fields, and showLineChart then sets its x-axis label formatter through the xAxis
 * field.
 */
package com.pelnoro.healthy.healthy.healthydata

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager
import com.pelnoro.healthy.healthy.data.FingertipPulseData
import com.pelnoro.healthy.healthy.healthydata.data.StatisticsListData
import com.pelnoro.healthy.util.SpecialTextUtil
import com.pelnoro.healthy.widget.CustomToast

import java.util.ArrayList

/**
 * 健康数据中心Activity
 */
@LayoutInject(R.layout.activity_healthy_data_center)
class HealthyDataCenterActivity : BaseActivity<HealthyDataViewModel> () {

    /**
     * Written only by the drug box LiveData observer; it decides whether the two take-pulse
     * buttons open the pulse screen or the device kit screen.
     */
    private var isDeviceUsable = false
    /**
     * These axis and legend fields are overwritten by every initChart call, so they always refer
     * to the chart that was initialized most recently.
     */
    private var xAxis: XAxis? = null //x轴
    private var leftYAxis: YAxis? = null
    private var rightYaxis: YAxis? = null
    private var legend: Legend? = null //图例，默认显示在底部左侧
    private var limitLine: LimitLine? = null
    /**
     * Points for the adherence chart: time holds the x label and pulse holds the value as a
     * string. The list is cleared and refilled on every non-null data emission.
     */
    private var statisticsList: MutableList<FingertipPulseData> = ArrayList()
    /**
     * Points for the pulse chart, where time is the reading's position in the list rather than a
     * date.
     */
    private var pulseList: MutableList<FingertipPulseData> = ArrayList()

    @ViewInject(R.id.useDrugBtn)
    var useDrugBtn: TextView? = null

    override fun initViews() {
        super.initViews()
        newLoadingDialog("加载中")
        findViewById<TextView>(R.id.tv_top_bar_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_top_bar_right).text = "我的设备"
        findViewById<TextView>(R.id.tv_top_bar_right).setTextColor(ContextCompat.getColor(HealthyApplication.get(), R.color.green))
        findViewById<TextView>(R.id.tv_top_bar_right).setOnClickListener {
            ARouter.getInstance().build("/Device/Kit").navigation()
        }

        findViewById<TextView>(R.id.notifyTryNowBtn).setOnClickListener {
            ARouter.getInstance().build("/Device/Kit").navigation()
        }

        findViewById<TextView>(R.id.pulseTryNowBtn).setOnClickListener {
            // Same rule as takePulseBtn below: the pulse screen opens only while the drug box is
            // reported as connected; otherwise the device kit screen opens.
            if (isDeviceUsable) {
                ARouter.getInstance().build("/DrugBox/TakeThePulse").navigation()
            } else {

                ARouter.getInstance().build("/Device/Kit").navigation()
            }
        }

        findViewById<TextView>(R.id.showHistory).setOnClickListener {
            ARouter.getInstance().build("/Healthy/QueryPulseData").navigation()
        }

        findViewById<TextView>(R.id.notifyMoreBtn).setOnClickListener {
            ARouter.getInstance().build("/Remind/Record")
                    .withInt("fromPage", Const.HEALTHY_DATA)
                    .navigation()
        }
        findViewById<TextView>(R.id.takePulseBtn).setOnClickListener {
            if (isDeviceUsable) {
                ARouter.getInstance().build("/DrugBox/TakeThePulse").navigation()
            } else {

                ARouter.getInstance().build("/Device/Kit").navigation()
            }
        }
        useDrugBtn?.setOnClickListener {
            AppContext.instance.modifyMorningNotifyState(5)
        }

        // The chart's own dragging and touch handling are turned off in initChart, so a finger-up
        // anywhere on the chart acts as a tap that opens the record screen.
        findViewById<LineChart>(R.id.lineChart)?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                ARouter.getInstance().build("/Remind/Record")
                        .withInt("fromPage", Const.HEALTHY_DATA)
                        .navigation()
            }
            // Returning true consumes the gesture, so the finger-up event reaches this listener.
            return@setOnTouchListener true
        }
        findViewById<LineChart>(R.id.pulseLineChart)?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                ARouter.getInstance().build("/Healthy/QueryPulseData").navigation()
            }
            return@setOnTouchListener true
        }

        findViewById<TextView>(R.id.notifyContentText).text = getNotifyContent()

        // Both lists are replaced before the data request, so the observer's clear() calls work on
        // these instances.
        statisticsList = ArrayList()
        pulseList = ArrayList()
        viewModel.requestHealthyData()
    }

    /**
     * Builds three spans in sequence: the outer two use the home_service_text color and the middle
     * one is green. Each appendSpan call gets its own span object.
     */
    private fun getNotifyContent(): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        SpecialTextUtil.appendSpan(builder, "按时用药是恢复健康的关键因素，",
                ForegroundColorSpan(HealthyApplication.get().getResources().getColor(R.color.home_service_text)))
        SpecialTextUtil.appendSpan(builder, "智能药盒语音提醒",
                ForegroundColorSpan(HealthyApplication.get().getResources().getColor(R.color.green)))
        SpecialTextUtil.appendSpan(builder, "能随时随地提醒您按时用药",
                ForegroundColorSpan(HealthyApplication.get().getResources().getColor(R.color.home_service_text)))
        return builder
    }

    override fun initViewObservers() {

        // A null emission, or a device that is not connected, sets the flag back to false.
        DrugBoxDeviceManager.getInstance().drugBoxLiveData.observe(this, Observer {
            isDeviceUsable = it != null && it.isConnect
        })

        // Null emissions are ignored, so the charts and layouts keep showing the previous data.
        viewModel?.observerMainData(this, Observer<StatisticsListData> {
            if (it != null) {
                statisticsList.clear()
                pulseList.clear()
                if (it.statistics.isNotEmpty()) {
                    findViewById<ConstraintLayout>(R.id.noNotifyLayout).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.notifyDataLayout).visibility = View.VISIBLE
                    initChart(findViewById(R.id.lineChart), false)
                    // With a single record, a leading point (time "0", value "0") is added so the
                    // chart has two points to join. For example, one record of 80 yields entries
                    // (0, 0) and (1, 80), labelled "0" and that record's date.
                    if (it.statistics.size == 1) {
                        val pulseData = FingertipPulseData()
                        pulseData.time = "0"
                        pulseData.pulse = "0"
                        statisticsList.add(pulseData)
                    }
                    for (i in it.statistics.indices) {
                        val pulseData = FingertipPulseData()
                        pulseData.time = (it.statistics[i]).recordDate
                        // The proportion is stored as a string and parsed back to a float in
                        // showLineChart.
                        pulseData.pulse = (it.statistics[i]).proportion.toString()
                        statisticsList.add(pulseData)
                    }
                    showLineChart(statisticsList,
                            "按时服药趋势", HealthyApplication.get().getResources().getColor(R.color.green), findViewById(R.id.lineChart))
                } else {
                    findViewById<ConstraintLayout>(R.id.noNotifyLayout).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.notifyDataLayout).visibility = View.GONE
                }
                if (it.pulse.isNotEmpty()) {
                    findViewById<ConstraintLayout>(R.id.noPulseLayout).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.pulseLayout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.avgPulseTv).text = it.pulseData
                    findViewById<TextView>(R.id.avgOxygenTv).text = it.oxygenData
                    findViewById<TextView>(R.id.timeTv).text = "上次检测 " + it.pulseDate
                    // initChart runs before showLineChart here too, so xAxis points at the pulse
                    // chart when its label formatter is assigned.
                    initChart(findViewById(R.id.pulseLineChart), true)
                    //将心率转化为曲线图
                    if (it.pulse.size == 1) {
                        val pulseData = FingertipPulseData()
                        pulseData.time = "0"
                        pulseData.pulse = "0"
                        pulseList.add(pulseData)
                    }
                    for (i in it.pulse.indices) {
                        val pulseData = FingertipPulseData()
                        // Labels are plain indices. Readings [72, 75] give labels "0" and "1". A
                        // single reading [72] also gets the leading zero point, giving two points
                        // that are both labelled "0".
                        pulseData.time = "" + i
                        pulseData.pulse = "" + it.pulse[i]
                        pulseList.add(pulseData)
                    }
                    showLineChart(pulseList,
                            "脉率测量", HealthyApplication.get().getResources().getColor(R.color.green), findViewById(R.id.pulseLineChart))
                    // The same Drawable instance is applied to both charts, and only in this pulse
                    // branch. setChartFillDrawable does nothing for a chart that has no data yet.
                    val drawable = resources.getDrawable(R.drawable.fade_green)
                    setChartFillDrawable(drawable, findViewById(R.id.lineChart))
                    setChartFillDrawable(drawable, findViewById(R.id.pulseLineChart))
                } else {
                    findViewById<ConstraintLayout>(R.id.noPulseLayout).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.pulseLayout).visibility = View.GONE
                }
            }
        })

        // Non-null error messages are shown as a toast; null values are skipped.
        viewModel?.observerErrorMsg(this, Observer<String> {
            it?.let {
                CustomToast.showToast(applicationContext, it)
            }
        })

    }

    /**
     * Configures the axes, legend and description before data is set. isPulse chooses between a
     * fixed percentage scale with % labels and an automatic scale with the default labels and a
     * hidden x axis.
     */
    private fun initChart(lineChart: LineChart, isPulse: Boolean) {
        lineChart.setDrawGridBackground(false)
        //背景边界线
        lineChart.setDrawBorders(false)
        //禁止拖拽
        lineChart.setDragEnabled(false)
        //设置是否可以触摸
        lineChart.setTouchEnabled(false)
        lineChart.setBackgroundColor(Color.WHITE)


        /*******************x-axis ----start*************************/
        xAxis = lineChart.xAxis
        leftYAxis = lineChart.axisLeft
        rightYaxis = lineChart.axisRight
        //设置x轴显示的位置
        xAxis?.position = XAxis.XAxisPosition.BOTTOM
        //x轴刻度最小间隔
        xAxis?.granularity = 1f
        //是否绘制x轴上的网格线（竖线）
        xAxis?.setDrawGridLines(false)
        // The x axis is hidden on the pulse chart, so its index labels are never drawn.
        xAxis?.isEnabled = !isPulse
        xAxis?.textColor = resources.getColor(R.color.line_color_2)
        //不画x轴线
        xAxis?.setDrawAxisLine(false)
        xAxis?.yOffset = 3f
        //设置Y轴取值范围
        if (!isPulse) {
            // The fixed range of -10 to 110 leaves a margin around values from 0 to 100, so points
            // at either end are not drawn on the chart edge.
            leftYAxis?.axisMinimum = -10f
            leftYAxis?.axisMaximum = 110f
        } else {
            // The reset calls clear any fixed range left by an earlier call, letting the pulse
            // chart scale to its data.
            leftYAxis?.resetAxisMinimum()
            leftYAxis?.resetAxisMaximum()
        }
        /*******************left-axis ----start*************************/
        //绘制Y轴网格线
        leftYAxis?.setDrawGridLines(true)
        leftYAxis?.setDrawAxisLine(false)
        leftYAxis?.textColor = resources.getColor(R.color.line_color_2)
        //设置Y 轴得虚线颜色
        leftYAxis?.gridColor = resources.getColor(R.color.line_color_2)
        //设置Y轴网格虚线
        leftYAxis?.enableGridDashedLine(10f, 10f, 0f)
        //设置Y轴标签数量
        leftYAxis?.setLabelCount(5, false)
        //设置Y轴坐标显示的内容
        if (!isPulse) {
            // A label at 0 is left empty and every other label is the value with "%" appended; for
            // example, 50f becomes "50.0%". value / 1 equals value, so the zero check tests the
            // value itself.
            leftYAxis?.valueFormatter = object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    //Y轴上值为0时不显示数字，其余显示为百分比
                    val value1 = value / 1
                    return if (axis is YAxis) {
                        if (value1 == 0.toFloat()) "" else value.toString() + "%"
                    } else value.toString()
                }
            }
        } else {
            // Setting null makes the library fall back to its default formatter, which undoes the
            // percentage labels.
            leftYAxis?.valueFormatter = null
        }
        /*******************right-axis ----start*************************/
        //设置右侧Y轴隐藏
        rightYaxis?.isEnabled = false
        //不绘制右侧y轴上的网格线（横线）
        rightYaxis?.setDrawGridLines(false)

        /*******************legend ----start*************************/
        //设置图例在图表中不显示
        legend = lineChart.legend
        legend?.isEnabled = false
        /***************** legend ----end ************************/
        val description = Description()
        description.isEnabled = false
        lineChart.description = description
    }

    /**
     * 显示数据曲线
     */
    private fun showLineChart(dataList: List<FingertipPulseData>, name: String, color: Int, lineChart: LineChart) {
        // Entry x is the point's position in dataList and y is its parsed pulse string. parseFloat
        // throws NumberFormatException for text that is not a number.
        val entries:MutableList<Entry> = ArrayList<Entry>()
        for (i in dataList.indices) {
            val data = dataList[i]
            val showData = java.lang.Float.parseFloat(data.pulse).toDouble()
            val entry = Entry(i.toFloat(), showData.toFloat())
            entries.add(entry)
        }
        //根据获取到的值显示折线图
        val lineDataSet = LineDataSet(entries, name)
        initLineDataSet(lineDataSet, color)

        val lineData = LineData(lineDataSet)
        lineChart.data = lineData
        /*******************x-axis ----start*************************/
        //设置x轴格式，标签显示各数据的时间
        xAxis?.valueFormatter = object : IAxisValueFormatter {
            private var xLabels: MutableList<String>? = null

            // Copies every time string in list order, so label i belongs to entry i.
            init {
                if (xLabels == null) {
                    xLabels = ArrayList()
                }
                xLabels!!.clear()
                if (dataList != null && dataList.isNotEmpty()) {
                    for (time in dataList) {
                        xLabels!!.add(time.time)
                    }
                }
            }

            // The axis value is truncated to an index, and any index past the end uses the last
            // label. For example, with 3 labels, a value of 4.0 returns label 2.
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                val index = value.toInt()
                val count = xLabels!!.size
                if (count == 0) {
                    return ""
                } else {
                    var xShowLabel: String
                    if (index >= count) {
                        xShowLabel = xLabels!![count - 1]
                    } else {
                        xShowLabel = xLabels!![index]
                    }
                    return xShowLabel
                }
            }
        }
    }

    /**
     * 初始化类型曲线显示样式
     *
     * @param lineDataSet
     * @param color
     */
    private fun initLineDataSet(lineDataSet: LineDataSet, color: Int) {
        // The line and its point circles share the same color. Values are not drawn, and filling
        // stays off until setChartFillDrawable turns it on.
        lineDataSet.color = color
        lineDataSet.setCircleColor(color)
        lineDataSet.lineWidth = 2.2f          //设置线的宽度
        lineDataSet.circleRadius = 3f         //设置折线点的半径
        lineDataSet.setDrawCircleHole(true)   //设置圆点是否为空心
        lineDataSet.valueTextSize = 10f       //设置具体值得字体大小
        lineDataSet.setDrawFilled(false)      //填充图形
        lineDataSet.formLineWidth = 1f        //设置Form的宽度
        lineDataSet.formSize = 15f            //设置Form的size
        lineDataSet.setDrawValues(false)      //是否显示坐标点数值
        // Horizontal bezier mode draws smooth curves between points instead of straight segments.
        lineDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
    }

    /**
     * 图表显示渐变色
     *
     * @param drawable
     */
    fun setChartFillDrawable(drawable: Drawable?, lineChart: LineChart) {
        // Only the first data set gets the fill, and invalidate() redraws the chart with it.
        if (lineChart.data != null && lineChart.data.dataSetCount > 0) {
            val lineDataSet = lineChart.data.getDataSetByIndex(0) as LineDataSet
            lineDataSet.setDrawFilled(true)
            //设置填充渐变颜色
            lineDataSet.fillDrawable = drawable
            //刷新
            lineChart.invalidate()
        }
    }

    /**
     * Asks for data again each time the screen returns to the foreground, so the charts refresh
     * after the user comes back from the screens opened above.
     */
    override fun onResume() {
        super.onResume()
        viewModel.requestHealthyData()
    }

    override fun handleMessage(msg: Message?) {

    }
}
