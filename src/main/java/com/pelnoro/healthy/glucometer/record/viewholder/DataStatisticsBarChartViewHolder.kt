/*
 * Turns a list of statistic averages into one bar chart inside a list row. showViewData copies
 * each body entry's avg into a BloodPressureBean and its timeTag into an x-axis label, then runs
 * initBarChart and showBarChart. The two collected lists are shared state: initBarChart reads them
 * for the label count and the y-axis range, and the label formatter set by showBarChart reads the
 * labels whenever the chart draws. initBarChart must run before showBarChart, because it clears
 * the chart and sets the cached axis fields that showBarChart dereferences.
 */
package com.pelnoro.healthy.glucometer.record.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.bpMonitor.data.BloodPressureBean
import com.pelnoro.healthy.customview.CustomBarChartRendererForDataStatistics
import com.pelnoro.healthy.customview.MyYAxisBloodGlucoseHomeLeftRenderer
import com.pelnoro.healthy.glucometer.record.data.RespondStatisticsAvgListData
import com.pelnoro.healthy.glucometer.util.TagUtil

@LayoutInject(R.layout.item_data_statistics_bar_chart)
class DataStatisticsBarChartViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<RespondStatisticsAvgListData>(inflater, parent) {
    @ViewInject(R.id.barChart)
    var barChart: BarChart? = null
    /**
     * These references are refreshed by initBarChart on each bind; showBarChart uses xAxis with
     * !!, so it only works after initBarChart has run.
     */
    private var xAxis: XAxis? = null //x 坐标轴
    private var leftAxis: YAxis? = null
    private var rightAxis: YAxis? = null
    private var legend: Legend? = null

    /**
     * Reused across binds and cleared at the start of showViewData so a row never keeps values
     * from the previous item; bloodPressure here holds the entry's avg value.
     */
    var dateValueList: ArrayList<BloodPressureBean> = ArrayList()
    /**
     * Each pair gives the two limit-line positions for one y range, the baseline 0 and the range
     * top, picked by the band checks in initBarChart.
     */
    var arrayOfMax7 = floatArrayOf(0f, 7f)
    var arrayOfMax10 = floatArrayOf(0f, 10f)
    var arrayOfMax15 = floatArrayOf(0f, 15f)
    var arrayOfMax20 = floatArrayOf(0f, 20f)
    var arrayOfMax25 = floatArrayOf(0f, 25f)
    var arrayOfMax30 = floatArrayOf(0f, 30f)
    var arrayOfMax35 = floatArrayOf(0f, 35f)
    /**
     * One label per bar, index-aligned with dateValueList, so bar i is labelled with
     * arrayOfXValue[i].
     */
    var arrayOfXValue = ArrayList<String>()

    override fun showViewData(data: RespondStatisticsAvgListData?) {
        dateValueList.clear()
        arrayOfXValue.clear()

        // data must be non-null and every body entry needs a non-null avg; a null body leaves both
        // lists empty, and initBarChart then picks the lowest band because the maximum stays 0.
        data!!.body?.let {
            for (index in 0 until data.body!!.size) {
                val bloodPressureBean = BloodPressureBean()
                bloodPressureBean.bloodPressure = (data.body!![index].avg!!).toDouble()

                //设置x轴刻度
                arrayOfXValue.add(TagUtil.tagToString(data.body!![index].timeTag))
                dateValueList.add(bloodPressureBean)

            }
        }


        // Configuration comes first because initBarChart calls clear(), which would drop data set
        // earlier, and it reads the freshly filled lists to size the labels and the y range.
        initBarChart(barChart!!)
        showBarChart(dateValueList, "血糖表", HealthyApplication.get().resources.getColor(R.color.color_A67780E7))

    }

    private fun initBarChart(barChart: BarChart) {
        barChart.clear()
        barChart.renderer = CustomBarChartRendererForDataStatistics(barChart, barChart.animator, barChart.viewPortHandler)

        //背景颜色
        barChart.setBackgroundColor(Color.WHITE)
        //网格
        barChart.setDrawGridBackground(false)
        //柱子阴影
        barChart.setDrawBarShadow(false)
        barChart.highlightFullBarEnabled = false
        //边框
        barChart.setDrawBorders(false)

        xAxis = barChart.xAxis
        xAxis?.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis?.setGranularity(1f)
        //显示数据的label数量
        xAxis?.setLabelCount(arrayOfXValue.size)
        xAxis?.setLabelRotationAngle(-45f)
        xAxis?.setTextColor(HealthyApplication.get().resources.getColor(R.color.color_40000000))

        leftAxis = barChart.axisLeft
        rightAxis = barChart.axisRight

        leftAxis?.axisMinimum = 0f

        leftAxis?.setGranularity(25f)
        leftAxis?.enableGridDashedLine(5f, 5f, 0f)

        xAxis?.isEnabled = true
        rightAxis?.isEnabled = false
        xAxis?.setDrawAxisLine(false)
        xAxis?.setDrawGridLines(false)
        leftAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawAxisLine(false)

        //图例 label 以及 与表的样式
        legend = barChart.legend
        legend?.form = Legend.LegendForm.LINE
        legend?.textSize = 11f
        legend?.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend?.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        legend?.orientation = Legend.LegendOrientation.HORIZONTAL
        legend?.setDrawInside(false)
        legend?.isEnabled = false

        //右下角description 文字
        val desc = Description()
        desc.isEnabled = false
        barChart.description = desc
        barChart.setDoubleTapToZoomEnabled(false)
        barChart.setDragEnabled(false)
        barChart.isScaleXEnabled = false
        barChart.isScaleYEnabled = false
        barChart.setScaleEnabled(false)
        barChart.setTouchEnabled(false)

        leftAxis?.setDrawGridLines(false)
        //标签间隔
        leftAxis?.setGranularity(50f)
        //标签字体的大小
        leftAxis?.textSize = 11f

        leftAxis?.isStartAtZero = true
        leftAxis?.setDrawAxisLine(false)

        barChart.setExtraLeftOffset(4f)
        barChart.setExtraBottomOffset(20f)


        // Largest value across all bars, used to choose the y band; it stays 0 for an empty list.
        var max = 0.0
        (0 until dateValueList.size).forEach {
            if (dateValueList[it].bloodPressure > max) {
                max = dateValueList[it].bloodPressure
            }
        }
        // The axis top is the band limit plus 0.5 so the top limit line sits just inside the plot.
        // Example: max 12.3 fails the 7 and 10 checks, matches 10 < max ≤ 15, and gives
        // axisMaximum 15.5 with limit lines at 0 and 15.
        if (max <= 7) {

            barChart.axisLeft.axisMaximum = 7.5f
            addYLine(arrayOfMax7)
        } else if (max > 7 && max <= 10) {

            barChart.axisLeft.axisMaximum = 10.5f
            addYLine(arrayOfMax10)
        } else if (max > 10 && max <= 15) {

            barChart.axisLeft.axisMaximum = 15.5f
            addYLine(arrayOfMax15)
        } else if (max > 15 && max <= 20) {

            barChart.axisLeft.axisMaximum = 20.5f
            addYLine(arrayOfMax20)
        } else if (max > 20 && max <= 25) {

            barChart.axisLeft.axisMaximum = 25.5f
            addYLine(arrayOfMax25)
        } else if (max > 25 && max <= 30) {

            barChart.axisLeft.axisMaximum = 30.5f
            addYLine(arrayOfMax30)
        } else if (max > 30 && max <= 55) {
            barChart.axisLeft.axisMaximum = 35.5f
            addYLine(arrayOfMax35)
        }
        // Set after the range and limit lines are in place, replacing the left-axis renderer on
        // every bind.
        barChart.setRendererLeftYAxis(MyYAxisBloodGlucoseHomeLeftRenderer(barChart.viewPortHandler, barChart.axisLeft, barChart.getTransformer(YAxis.AxisDependency.LEFT)))
    }

    private fun initBarDataSet(barDataSet: BarDataSet, color: Int) {
        barDataSet.formLineWidth = 1f
        barDataSet.formSize = 15f
        barDataSet.setDrawValues(false)
        barDataSet.color = color
    }

    /**
     * 显示柱状图
     */
    private fun showBarChart(list: List<BloodPressureBean>, name: String, color: Int) {
        // Bars sit at integer x positions 0 to n-1, the same indexes used for the labels.
        val entries = ArrayList<BarEntry>()
        for (i in list.indices) {
            entries.add(BarEntry(i.toFloat(), list[i].bloodPressure.toFloat()))
        }
        val barDataSet = BarDataSet(entries, name)
        initBarDataSet(barDataSet, color)
        val barData = BarData(barDataSet)
        barChart!!.data = barData
        // Width is a fraction of the one-unit spacing between bars, so 0.4 leaves a 0.6 gap
        // between neighbours.
        barData.barWidth = 0.4f
        //X轴刻度设置
        xAxis!!.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // Maps an x position back to its label; with 5 bars, value 3.0 gives 3 % 5 = 3,
                // the fourth label, and the modulo keeps the index inside the list.
                return arrayOfXValue[value.toInt() % list.size]
            }
        }
    }


    /**
     * 设置 Y 轴的值,橫線
     */
    private fun addYLine(arrayOfFloat: FloatArray) {
        // Clearing first keeps lines from earlier binds from piling up on the reused axis.
        leftAxis?.removeAllLimitLines() //清除所有再重新添加
        for (anArrayOfFloat in arrayOfFloat) {
            val limitLine = LimitLine(anArrayOfFloat)
            limitLine.lineWidth = 0.5f
            limitLine.lineColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
            limitLine.enableDashedLine(10f, 10f, 0f)
            // The label shows only the integer part, so a line at 15f is labelled "15".
            limitLine.label = "" + anArrayOfFloat.toInt()
            limitLine.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
            leftAxis?.addLimitLine(limitLine)
        }
        // Limit lines are drawn behind the bars, so a bar reaching a line covers it.
        leftAxis?.setDrawLimitLinesBehindData(true)
    }
}
