/*
 * Binds a NotifyAndPulseData to a card with two parts: a list of reminder plans and a line chart
 * of the day's pulse readings, together with the latest pulse and oxygen values. showViewData runs
 * initChart first, then builds a fresh dataList. Each plan adds one type-22 row followed by
 * type-23 drug rows, and PlanItemViewType maps those two types to row view holders inside a new
 * PlanAdapter. Pulse strings are copied into statisticsList and handed to showLineChart, which
 * styles the line through initLineDataSet. Clicks on reminder rows or on space open /Remind/Home,
 * and pulseMore opens /Healthy/Data.
 */
package com.pelnoro.healthy.healthy.viewholder

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.healthy.PlanAdapter
import com.pelnoro.healthy.healthy.data.FingertipPulseData
import com.pelnoro.healthy.healthy.data.NotifyAndPulseData
import com.pelnoro.healthy.healthy.data.PlanListData

/**
 * 续方提醒和当日脉率数据
 */
@LayoutInject(R.layout.item_notify_and_pulse)
class NotifyAndPulseViewHolder(inflater: LayoutInflater?, parent: ViewGroup?)
    : MixViewHolder<NotifyAndPulseData>(inflater, parent) {

    /** 折线图XY轴数据 */
    private var statisticsList: MutableList<FingertipPulseData>? = ArrayList()
    /** x坐标轴 */
    private var xAxis: XAxis? = null
    /** 左侧竖坐标轴 */
    private var leftYAxis: YAxis? = null
    /** 右侧坐标轴 */
    private var rightYaxis: YAxis? = null
    /** 图例 */
    private var legend: Legend? = null
    /** 平均脉率提示 */
    private var limitLine: LimitLine? = null
    @ViewInject(R.id.oxyTv)
    private var oxyTv: TextView? = null
    @ViewInject(R.id.pulseTv)
    var pulseTv: TextView? = null
    @ViewInject(R.id.pulseMore)
    var pulseMore: TextView? = null

    @ViewInject(R.id.recyclerView)
    var recyclerView: RecyclerView? = null
    @ViewInject(R.id.notifyTryNow)
    @ListenClickEvent
    var notifyTryNow: TextView? = null
    @ViewInject(R.id.space)
    private var space: View? = null
    @ViewInject(R.id.notifyLayout)
    var notifyLayout: ConstraintLayout? = null
    @ViewInject(R.id.pulseDataLayout)
    @ListenClickEvent
    var pulseDataLayout: ConstraintLayout? = null
    @ViewInject(R.id.noPulseDataLayout)
    @ListenClickEvent
    var noPulseDataLayout: ConstraintLayout? = null
    @ViewInject(R.id.pulseTryNow)
    @ListenClickEvent
    var pulseTryNow: TextView? = null

    @ViewInject(R.id.picChart)
    var lineChart: LineChart? = null
    @ListenClickEvent
    @ViewInject(R.id.testNow)
    var testNow: TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.addDrugBtn)
    var addDrugBtn: TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.permissionLayout)
    var permissionLayout: TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.noNotifyLayout)
    var noNotifyLayout: ConstraintLayout? = null

    @ListenClickEvent
    @ViewInject(R.id.myDevice)
    private var myDevice: TextView? = null
    /**
     * Both adapter and dataList are replaced on every showViewData call rather than reused.
     */
    var adapter: PlanAdapter? = null
    var dataList: MutableList<BaseMultiData<*>>? = null

    /**
     * Every reminder row leads to the same route; the clicked row and its data are ignored.
     */
    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>> {
        override fun onDataClick(view: View, data: BaseMultiData<*>?) {
            ARouter.getInstance().build("/Remind/Home").navigation()
        }
    }

    class PlanItemViewType : IViewHolderType {
        /**
         * Type 22 is used for plan-time header rows and 23 for drug rows, as built in
         * showViewData; any other type returns null.
         */
        override fun getViewHolderClass(type: Int): Class<out MixViewHolder<*>>? {
            var clazz: Class<out MixViewHolder<*>>? = null
            when (type) {
                22 -> clazz = PlanWithPointItemViewHolder::class.java
                23 -> clazz = PlanNameItemViewHolder::class.java
            }
            return clazz
        }
    }

    override fun showViewData(data: NotifyAndPulseData?) {

        // The chart is reconfigured on every bind, before showLineChart assigns data later in this
        // method.
        lineChart?.let {
            initChart(it)
        }

        pulseMore?.setOnClickListener {
            ARouter.getInstance().build("/Healthy/Data").navigation()
            // The click is reported to the Sensors analytics SDK after navigation starts.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        dataList = ArrayList()
        // recyclerView must already be bound here, since the adapter is built from it with a
        // non-null assertion.
        adapter = PlanAdapter(recyclerView!!,
                PlanItemViewType())

        recyclerView?.layoutManager = LinearLayoutManager(HealthyApplication.get())
        recyclerView?.adapter = adapter
        recyclerView?.itemAnimator = null //关闭条目动画

        space?.setOnClickListener {
            ARouter.getInstance().build("/Remind/Home").navigation()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        adapter?.setDataClickListener(itemClickListener)

        // With no plans only noNotifyLayout shows, and dataList stays empty but is still passed to
        // the adapter at the end.
        if (data!!.planData.isNotEmpty()) {
            notifyLayout?.visibility = View.VISIBLE
            noNotifyLayout?.visibility = View.GONE
            for (i in data!!.planData.indices) {
                // Each plan first contributes a header row carrying its planTime.
                dataList?.add(BaseMultiData<String>(data.planData[i].planTime, 22))
                // A plan with more than three drugs shows only the first three. For example, 5
                // drugs add indices 0, 1 and 2, and the loop breaks after index 2.
                if (data.planData[i].drugList.size > 3) {
                    for (innerIndex in data.planData[i].drugList.indices) {

                        (data.planData[i].drugList[innerIndex] as PlanListData).apply {
                            // isLast is true only on the third drug row, and only when there is
                            // more than one plan. With a single plan it is always false.
                            isLast = when {
                                data.planData.size > 1 -> innerIndex == 2
                                else -> false
                            }
                            dataList?.add(BaseMultiData<PlanListData>(this, 23))
                        }
                        // 最多显示前三个药品
                        if (innerIndex == 2) {
                            break
                        }
                    }
                } else {
                    for (innerIndex in data.planData[i].drugList.indices) {

                        (data.planData[i].drugList[innerIndex] as PlanListData).apply {
                            isLast = when {
                                data.planData.size > 1 -> innerIndex == data.planData[i].drugList.size
                                else -> false
                            }
                            dataList?.add(BaseMultiData<PlanListData>(this, 23))

                        }
                    }
                }
            }
        } else {
            notifyLayout?.visibility = View.GONE
            noNotifyLayout?.visibility = View.VISIBLE
        }

        if (data!!.pulseData.isNotEmpty()) {
            // Clearing first keeps repeated binds from piling up old points.
            statisticsList!!.clear()
            noPulseDataLayout?.visibility = View.GONE
            pulseDataLayout?.visibility = View.VISIBLE
            // A single reading gets a leading point with pulse "0", so the chart has two points.
            // For example, ["72"] becomes entries (0, 0) and (1, 72).
            if (data.pulseData.size == 1) {
                val temp = FingertipPulseData()
                temp.time = 0.toString()
                temp.pulse = 0.toString()
                statisticsList!!.add(temp)
            }
            for (i in data.pulseData.indices) {
                val temp = FingertipPulseData()
                // Each reading string is stored as both time and pulse, and showLineChart reads
                // only pulse.
                temp.time = data.pulseData[i]
                temp.pulse = data.pulseData[i]
                statisticsList!!.add(temp)
            }

            // last() is safe for pulseData because it was checked as non-empty above.
            pulseTv?.text = data.pulseData?.last()

            // oxygenData is assumed non-empty here, since last() throws on an empty list.
            oxyTv?.text = data.oxygenData?.last()

            lineChart?.let {
                // The line colour is read from resources through the application context.
                showLineChart(statisticsList!!, "脉率数据", HealthyApplication.get().resources.getColor(R.color.green), it)
            }
        } else {
            noPulseDataLayout?.visibility = View.VISIBLE
            pulseDataLayout?.visibility = View.GONE
        }
        // The adapter receives the list built above, whether it holds plan rows or is empty.
        adapter?.resetDataList(dataList)
    }

    /**
     * Turns off touch, drag, borders, grid background, both Y axes, the X axis, the legend and the
     * description, so only the data line is drawn on a white background.
     */
    private fun initChart(lineChart: LineChart) {
        //是否绘制背景颜色。
        //如果为true，绘制矩形的颜色由setGridBackgroundColor()方法设置
        lineChart.setDrawGridBackground(false)
        lineChart.setDrawBorders(false) // 是否绘制图表边框的线
        lineChart.setDragEnabled(false) // 是否可以拖拽. true:可以draged拖拽
        lineChart.setTouchEnabled(false) // 是否可以点击
        lineChart.setBackgroundColor(Color.WHITE) // 设置背景颜色

        xAxis = lineChart.xAxis
        leftYAxis = lineChart.axisLeft
        rightYaxis = lineChart.axisRight

        xAxis?.run {
            //设置X轴的位置
            position = XAxis.XAxisPosition.BOTTOM
        }

        xAxis?.setGranularity(1f)// 设置x轴坐标之间的最小间隔
        xAxis?.setDrawGridLines(false) // 是否绘制格网线

        //不绘制X轴线
        xAxis?.setDrawAxisLine(false)
        xAxis?.setYOffset(3f) // 设置标签的偏移量，y偏移量--[标签距离X轴的距离]
        xAxis?.isEnabled = false

        //不绘制左侧Y轴
        leftYAxis?.isEnabled = false
        leftYAxis?.setDrawGridLines(false)
        leftYAxis?.setDrawAxisLine(false)
        leftYAxis?.enableGridDashedLine(10f, 10f, 0f)// 虚线，参数：线的长度，间隔距离，起始的地方
        leftYAxis?.setLabelCount(5, false) // 设置Y轴显示的标签的个数

        rightYaxis?.isEnabled = false// 禁用右侧坐标轴
        rightYaxis?.setDrawGridLines(false)

        legend = lineChart.legend
        legend?.isEnabled = false

        val chartDescription = Description()
        chartDescription.isEnabled = false
        lineChart.description = chartDescription
    }

    /** 显示折线图 */
    private fun showLineChart(dataList: List<FingertipPulseData>, name: String, color: Int, lineChart: LineChart) {
        // Each point takes its list index as x and its pulse string parsed with toFloat as y. For
        // example, pulse "72" at index 1 gives Entry(1f, 72f), and a non-numeric pulse throws
        // NumberFormatException.
        val entries = ArrayList<Entry>()
        for (i in dataList.indices) {

            val `val` = dataList[i].pulse
            entries.add(Entry(i.toFloat(), `val`.toFloat())) //数据点

        }


        //LineDataSet对象在创建的时候要传入数据实体类集合entries
        val dataSet = LineDataSet(entries, name)
        // Styling is applied to the set before it is wrapped in LineData and assigned to the
        // chart.
        initLineDataSet(dataSet, color)

        //LineData需要传递一个接口类型的集合
        val lineData = LineData(dataSet)

        // Assigning data replaces whatever the chart showed from an earlier bind.
        lineChart.data = lineData
    }

    /**
     * Draws the line and its point circles in one colour, 3 units wide with a 3-unit circle radius
     * and hollow centres. HORIZONTAL_BEZIER smooths the line between points instead of drawing
     * straight segments.
     */
    private fun initLineDataSet(lineDataSet: LineDataSet, color: Int) {
        lineDataSet.color = color
        lineDataSet.setCircleColor(color)
        lineDataSet.lineWidth = 3f
        lineDataSet.circleRadius = 3f
        lineDataSet.setDrawCircleHole(true)
        lineDataSet.valueTextSize = 10f
        lineDataSet.setDrawFilled(false)
        lineDataSet.formLineWidth = 1f
        lineDataSet.formSize = 15f
        // 不显示各点的数值
        lineDataSet.setDrawValues(false)
        lineDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
    }
}
