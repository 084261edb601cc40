/*
 * Draws the day's systolic and diastolic values as two bars in an MPAndroidChart BarChart.
 * showViewData rebuilds dateValueList from the bound data, then calls initBarChart and then
 * showBarChart. initBarChart sets the chart's style and dashed reference lines, and it picks the
 * y-axis maximum from dateValueList, so the list must be filled first. showBarChart turns the two
 * values into bar entries and tags each entry with a Boolean data object based on which value is
 * smaller.
 */
package com.pelnoro.healthy.bpMonitor.report.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.bpMonitor.data.BloodPressureBean
import com.pelnoro.healthy.bpMonitor.report.data.RespondTodayData
import com.pelnoro.healthy.customview.CustomBarChartRenderer
import com.pelnoro.healthy.customview.MyYAxisLeftRenderer

/**
 * Desc:血压柱状图
 */
@LayoutInject(R.layout.item_blood_pressure_monitor_bar_chart)
class BPMonitorReportBarChartViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    MixViewHolder<RespondTodayData?>(inflater, parent) {

    /**
     * Injected from the layout; later code dereferences it with !!, so the layout must contain
     * R.id.barChart.
     */
    @ViewInject(R.id.barChart)
    var barChart: BarChart? = null
    /**
     * Declared as List, but the ArrayList behind it is cast and changed in place. After a bind it
     * holds exactly two beans: systolic at index 0 and diastolic at index 1.
     */
    var dateValueList: List<BloodPressureBean> =
        ArrayList()


    private var xAxis: XAxis? = null
    private var leftAxis: YAxis? = null
    private var rightAxis: YAxis? = null
    private var legend: Legend? = null

    override fun showViewData(data: RespondTodayData?) {

        (dateValueList as ArrayList<BloodPressureBean>).clear()
        val bloodPressureBean = BloodPressureBean()
        bloodPressureBean.setBloodPressure(data?.sbp!!.toDouble())

        val bloodPressureBean2 = BloodPressureBean()
        bloodPressureBean2.setBloodPressure(data?.dbp!!.toDouble())

        (dateValueList as ArrayList<BloodPressureBean>).add(bloodPressureBean)
        (dateValueList as ArrayList<BloodPressureBean>).add(bloodPressureBean2)
        // Must run after the list is filled, because initBarChart computes the axis maximum from
        // dateValueList.
        initBarChart(barChart!!)

        showBarChart(
            dateValueList,
            "血压表",
            HealthyApplication.get().resources.getColor(R.color.text_purpose)
        )


    }


    /**
     * 初始化BarChart图表
     */
    private fun initBarChart(barChart: BarChart) {
        // Replaces the default bar renderer with CustomBarChartRenderer, sharing the chart's
        // animator and viewport handler; a new one is built on every bind.
        val customBarChartRender = CustomBarChartRenderer(
            barChart, barChart.animator, barChart
                .viewPortHandler
        )
        barChart.renderer = customBarChartRender
        /***图表设置***/
        //背景颜色
        barChart.setBackgroundColor(Color.WHITE)
        //网格
        barChart.setDrawGridBackground(false)
        barChart.setDrawBarShadow(false)
        barChart.highlightFullBarEnabled = false
        //显示边框
        barChart.setDrawBorders(false)

        /***XY轴的设置***/
        xAxis = barChart.xAxis
        xAxis?.position = XAxis.XAxisPosition.BOTTOM
        // With granularity 1 the two bars sit at x = 0 and x = 1.
        xAxis?.granularity = 1f

        leftAxis = barChart.axisLeft
        rightAxis = barChart.axisRight
        leftAxis?.axisMinimum = 0f
        // This granularity is overwritten with 50 further down in the same method.
        leftAxis?.granularity = 28f
        leftAxis?.enableGridDashedLine(5f, 5f, 0f)

        xAxis?.isEnabled = false
        rightAxis?.isEnabled = false
        xAxis?.setDrawAxisLine(false)
        leftAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawAxisLine(false)


        /***折线图例 标签 设置***/
        legend = barChart.legend
        legend?.form = Legend.LegendForm.LINE
        legend?.textSize = 11f
        //显示位置
        legend?.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend?.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        legend?.orientation = Legend.LegendOrientation.HORIZONTAL
        legend?.setDrawInside(false)
        legend?.isEnabled = false
        val description = Description()
        description.isEnabled = false
        barChart.description = description
        //放大缩小
        barChart.setDoubleTapToZoomEnabled(false)
        //是否可以拖动
        barChart.isDragEnabled = false
        barChart.isScaleXEnabled = false
        //是否可以缩放
        barChart.isScaleYEnabled = false
        barChart.isScaleEnabled = false
        // Touch, drag, zoom and scaling are all disabled, so the chart is static.
        barChart.setTouchEnabled(false)

        // Bound views are reused, so old limit lines are removed first; otherwise each bind would
        // add another set of seven.
        leftAxis?.removeAllLimitLines()
        // Dashed reference lines follow: 135 in purple, 85 in green, and 200, 40, 0, 250 and 300
        // in line_color_2. The 0 line has no label.
        val ll1 = LimitLine(135f)
        ll1.lineWidth = 0.5f
        ll1.lineColor = HealthyApplication.get().resources.getColor(R.color.purple)
        ll1.label = "135"
        ll1.textColor = HealthyApplication.get().resources.getColor(R.color.purple)
        ll1.enableDashedLine(10f, 10f, 0f)
        leftAxis?.addLimitLine(ll1)

        val ll2 = LimitLine(85f)
        ll2.lineWidth = 0.5f
        ll2.lineColor = HealthyApplication.get().resources.getColor(R.color.green)
        ll2.enableDashedLine(10f, 10f, 0f)
        ll2.label = "85"
        ll2.textColor = HealthyApplication.get().resources.getColor(R.color.green)
        leftAxis?.addLimitLine(ll2)

        val ll3 = LimitLine(200f)
        ll3.lineWidth = 0.5f
        ll3.lineColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        ll3.enableDashedLine(10f, 10f, 0f)
        ll3.label = "200"
        ll3.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        leftAxis?.addLimitLine(ll3)

        val ll4 = LimitLine(40f)
        ll4.lineWidth = 0.5f
        ll4.lineColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        ll4.enableDashedLine(10f, 10f, 0f)
        ll4.label = "40"
        ll4.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        leftAxis?.addLimitLine(ll4)

        val ll5 = LimitLine(0f)
        ll5.lineWidth = 0.5f
        ll5.lineColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        ll5.enableDashedLine(10f, 10f, 0f)
        ll5.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        leftAxis?.addLimitLine(ll5)

        val ll6 = LimitLine(250f)
        ll6.lineWidth = 0.5f
        ll6.label = "250"
        ll6.lineColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        ll6.enableDashedLine(10f, 10f, 0f)
        ll6.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        leftAxis?.addLimitLine(ll6)

        val ll7 = LimitLine(300f)
        ll7.lineWidth = 0.5f
        ll7.label = "300"
        ll7.lineColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        ll7.enableDashedLine(10f, 10f, 0f)
        ll7.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        leftAxis?.addLimitLine(ll7)

        leftAxis?.setDrawLimitLinesBehindData(true)
        leftAxis?.setDrawGridLines(false)

        leftAxis?.mAxisMaximum = 250f
        leftAxis?.mAxisMaximum = 0f
        leftAxis?.granularity = 50f
        leftAxis?.setStartAtZero(true)
        leftAxis?.setDrawAxisLine(false)

        // maxY holds the larger value truncated to Int. Example: sbp 120 and dbp 80 give maxY 120,
        // which is below 200, so the maximum is 210. With sbp 205.6, maxY is 205, so the maximum
        // is reset and computed from the data.
        var maxY = 0
        for (i in dateValueList.indices) {
            if (dateValueList[i].getBloodPressure() > maxY) {
                maxY = dateValueList[i].getBloodPressure().toInt()
            }
        }

        if (maxY < 200) {
            barChart.axisLeft.axisMaximum = 210f
        } else {
            barChart.axisLeft.resetAxisMaximum()
        }


        // A custom left-axis renderer is installed with the chart's transformer for the LEFT axis,
        // then the chart is redrawn.
        barChart.setRendererLeftYAxis(
            MyYAxisLeftRenderer(
                barChart.viewPortHandler,
                barChart.axisLeft,
                barChart.getTransformer(YAxis.AxisDependency.LEFT)
            )
        )
        barChart.invalidate()

    }

    /**
     * 设置Bar数据
     */
    private fun initBarDataSet(barDataSet: BarDataSet, color: Int) {

        barDataSet.formLineWidth = 1f
        barDataSet.formSize = 15f
        barDataSet.setDrawValues(false)
        // setColors with a Context treats each int as a color resource id and resolves it. Colors
        // go by entry index: bar 0 purple and bar 1 green. The color argument is not read here.
        barDataSet.setColors(intArrayOf(R.color.purple, R.color.green), HealthyApplication.get())
    }


    /**
     * 展示柱状图
     */
    private fun showBarChart(
        dateValueList: List<BloodPressureBean>,
        name: String?,
        color: Int
    ) {
        // Clears the data from the previous bind before new entries are built.
        barChart?.clear()
        val barEntryList = ArrayList<BarEntry>()
        for (i in dateValueList.indices) {
            var barEntry: BarEntry? = null
            // Each entry's third argument becomes its data object. It is true only on the smaller
            // of the two values, and false on the larger value or on both when they are equal.
            // Example: 120 and 80 give entry 0 false and entry 1 true. The loop reads indices 0
            // and 1 directly, so the list must hold at least two beans.
            if (dateValueList[0].getBloodPressure() == dateValueList[1].getBloodPressure()) {
                barEntry = BarEntry(i.toFloat(), dateValueList[i].getBloodPressure().toFloat(),false)
            } else if (dateValueList[0].getBloodPressure() > dateValueList[1].getBloodPressure()) {
                barEntry = if (i == 0) {
                    BarEntry(i.toFloat(), dateValueList[i].getBloodPressure().toFloat(),false)
                } else {
                    BarEntry(i.toFloat(), dateValueList[i].getBloodPressure().toFloat(),true)
                }
            } else if (dateValueList[0].getBloodPressure() < dateValueList[1].getBloodPressure()) {
                barEntry = if (i == 0) {
                    BarEntry(i.toFloat(), dateValueList[i].getBloodPressure().toFloat(),true)
                } else {
                    BarEntry(i.toFloat(), dateValueList[i].getBloodPressure().toFloat(),false)
                }
            }
            barEntryList.add(barEntry!!)
        }
        val barDataSet: BarDataSet = BarDataSet(barEntryList, name)
        initBarDataSet(barDataSet, color)
        val data = BarData(barDataSet)
        // barWidth is in x-axis units: 0.2 leaves a wide gap between the bars at x = 0 and x = 1.
        barChart!!.setData(data)
        data.barWidth = 0.2f
    }
}
