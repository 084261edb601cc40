/*
 * Turns one blood-pressure reading into a two-bar chart. showViewData copies the sbp and dbp
 * values into dateValueList. initBarChart then resets and styles the chart and picks the axis top
 * from that list, and showBarChart builds the bar entries and attaches them. Because the list is
 * shared state, it must be filled before initBarChart runs. Touch, zoom, legend, description,
 * x-axis and right-axis output are all switched off, leaving the left axis with fixed dashed limit
 * lines drawn behind the two bars.
 */
package com.pelnoro.healthy.bpMonitor.viewholder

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
import com.pelnoro.healthy.bpMonitor.data.PageViewData
import com.pelnoro.healthy.customview.CustomBarChartRenderer
import com.pelnoro.healthy.customview.MyYAxisLeftRenderer

/**
 * Row holder for PageViewData; each bind rebuilds the whole chart, so nothing from an earlier bind
 * carries over except the cached axis fields, which are reassigned.
 */
@LayoutInject(R.layout.item_get_blood_pressure_bar_chart)
class GetBPDataChartViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        MixViewHolder<PageViewData>(inflater, parent) {

    @ViewInject(R.id.barChart)
    var barChart: BarChart? = null

    /**
     * Axis and legend references are cached here only so the setup steps can share them;
     * initBarChart reassigns all four on every call.
     */
    private var leftAxis: YAxis? = null
    private var legend: Legend? = null
    private var rightAxis: YAxis? = null
    private var xAxis: XAxis? = null

    /**
     * x轴数据源
     */
    var dateValueList: List<BloodPressureBean> = ArrayList()

    /**
     * Throws if data, data.sbp or data.dbp is null. The list is cleared first, so afterwards it
     * holds exactly two entries: index 0 is sbp and index 1 is dbp. The cast only works while
     * dateValueList still holds an ArrayList.
     */
    override fun showViewData(data: PageViewData?) {
        (dateValueList as ArrayList<BloodPressureBean>).clear()

        val sbpBean = BloodPressureBean()
        sbpBean.bloodPressure = data!!.data.sbp!!.toDouble()

        val dbpBean = BloodPressureBean()
        dbpBean.bloodPressure = data.data.dbp!!.toDouble()

        (dateValueList as ArrayList<BloodPressureBean>).add(sbpBean)
        (dateValueList as ArrayList<BloodPressureBean>).add(dbpBean)

        // initBarChart must run after the list is filled, since it reads dateValueList to choose
        // the axis top, and before showBarChart, since its clear() would discard newly attached
        // data.
        initBarChart(barChart!!)
        showBarChart(dateValueList, "血压表", HealthyApplication.get().resources.getColor(R.color.text_purpose))
    }

    private fun initBarChart(barChart: BarChart) {
        // clear() drops the data left from a previous bind, and a new CustomBarChartRenderer is
        // installed each time because the chart may be reused.
        barChart.clear()
        barChart.renderer = CustomBarChartRenderer(barChart, barChart.animator, barChart.viewPortHandler)
        //背景颜色
        barChart.setBackgroundColor(Color.WHITE)
        //网格
        barChart.setDrawGridBackground(false)

        barChart.setDrawBarShadow(false)

        barChart.setHighlightFullBarEnabled(false)
        //图表是否有边框
        barChart.setDrawBorders(false)

        barChart.animateY(1000)
        barChart.animateX(1000)
        //动画
        /*XY轴的设置*/
        xAxis = barChart.xAxis
        if (xAxis != null) {
            xAxis!!.position = XAxis.XAxisPosition.BOTTOM
        }
        if (xAxis != null) {
            //x轴上每个点对应最小距离(对于放大很有作用)
            xAxis!!.granularity = 1f
        }
        leftAxis = barChart.axisLeft
        rightAxis = barChart.axisRight
        if (leftAxis != null) {
            //y轴最小位置
            leftAxis!!.axisMinimum = 0f
        } //保证Y轴从0开始，不然会上移一点
        if (leftAxis != null) {
            leftAxis!!.granularity = 25f
        }
        //虚线设置
        if (leftAxis != null) {
            leftAxis!!.enableGridDashedLine(5f, 5f, 0f)
        }
        //是否显示X轴
        if (xAxis != null) {
            xAxis!!.isEnabled = false
        }
        //是否显示右侧的Y轴
        if (rightAxis != null) {
            rightAxis!!.isEnabled = false
        }
        //轴线是否显示
        if (xAxis != null) {
            xAxis!!.setDrawAxisLine(false)
        }
        if (leftAxis != null) {
            leftAxis!!.setDrawAxisLine(false)
        }
        if (rightAxis != null) {
            rightAxis!!.setDrawAxisLine(false)
        }

        /*图例的设置*/
        legend = barChart.legend
        if (legend != null) {
            legend!!.form = Legend.LegendForm.LINE
        }
        if (legend != null) {
            legend!!.textSize = 11f
        }
        if (legend != null) {
            legend!!.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        }
        if (legend != null) {
            legend!!.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        }
        if (legend != null) {
            legend!!.orientation = Legend.LegendOrientation.HORIZONTAL
        }
        //是否绘制在图表里面
        if (legend != null) {
            legend!!.setDrawInside(false)
        }
        if (legend != null) {
            legend!!.isEnabled = false
        }
        val description = Description()
        description.isEnabled = false
        barChart.description = description
        //禁止双击缩放
        barChart.isDoubleTapToZoomEnabled = false
        //禁止拖拽
        barChart.isDragEnabled = false
        //禁止x轴缩放
        barChart.isScaleXEnabled = false
        //禁止y轴缩放
        barChart.isScaleYEnabled = false
        barChart.setScaleEnabled(false)
        barChart.setTouchEnabled(false)
        // The axis keeps its limit lines between binds, so they are removed before the seven below
        // are added; without this each rebind would stack duplicates.
        if (leftAxis != null) {
            leftAxis!!.removeAllLimitLines()
        }
        //添加边界线
        val warnLine = LimitLine(135f)
        warnLine.lineWidth = 0.5f
        warnLine.lineColor = HealthyApplication.get().resources.getColor(R.color.purple)
        warnLine.label = "135"

        warnLine.textColor = HealthyApplication.get().resources.getColor(R.color.purple)
        warnLine.enableDashedLine(10f, 10f, 0f)
        leftAxis?.addLimitLine(warnLine)
        //添加边界线
        val warnLine2 = LimitLine(85f)
        warnLine2.lineWidth = 0.5f
        warnLine2.lineColor = HealthyApplication.get().resources.getColor(R.color.green)
        warnLine2.enableDashedLine(10f, 10f, 0f)
        warnLine2.label = "85"

        warnLine2.textColor = HealthyApplication.get().resources.getColor(R.color.green)
        leftAxis?.addLimitLine(warnLine2)
        //添加边界线
        val warnLine3 = LimitLine(200f)
        warnLine3.lineWidth = 0.5f
        warnLine3.lineColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        warnLine3.enableDashedLine(10f, 10f, 0f)
        warnLine3.label = "200"

        warnLine3.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        leftAxis?.addLimitLine(warnLine3)
        //添加边界线
        val warnLine4 = LimitLine(40f)
        warnLine4.lineWidth = 0.5f
        warnLine4.lineColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        warnLine4.enableDashedLine(10f, 10f, 0f)
        warnLine4.label = "40"

        warnLine4.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        leftAxis?.addLimitLine(warnLine4)
        //添加边界线
        val warnLine5 = LimitLine(0f)
        warnLine5.lineWidth = 0.5f
        warnLine5.lineColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        warnLine5.enableDashedLine(10f, 10f, 0f)

        warnLine5.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        leftAxis?.addLimitLine(warnLine5)
        //添加边界线
        val warnLine6 = LimitLine(250f)
        warnLine6.lineWidth = 0.5f
        warnLine6.label = "250"
        warnLine6.lineColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        warnLine6.enableDashedLine(10f, 10f, 0f)
        warnLine6.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        leftAxis?.addLimitLine(warnLine6)
        //添加边界线
        val warnLine7 = LimitLine(300f)
        warnLine7.lineWidth = 0.5f
        warnLine7.label = "300"
        warnLine7.lineColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        warnLine7.enableDashedLine(10f, 10f, 0f)
        warnLine7.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
        leftAxis?.addLimitLine(warnLine7)
        // Limit lines are drawn under the bars, and the axis grid is hidden, so only these lines
        // mark values.
        if (leftAxis != null) {
            leftAxis!!.setDrawLimitLinesBehindData(true)
        }
        if (leftAxis != null) {
            leftAxis!!.setDrawGridLines(false)
        }
        if (leftAxis != null) {
            leftAxis!!.mAxisMaximum = 250f
        }
        if (leftAxis != null) {
            leftAxis!!.mAxisMaximum = 0f
        }
        if (leftAxis != null) {
            leftAxis!!.granularity = 50f
        }
        if (leftAxis != null) {
            leftAxis!!.setStartAtZero(true)
        }
        if (leftAxis != null) {
            leftAxis!!.setDrawAxisLine(false)
        }
        // Largest reading, truncated to Int: with sbp 150 and dbp 90 it is 150, and 199.9 becomes
        // 199.
        var maxPressure = 0
        for (element in dateValueList) {
            if (element.bloodPressure > maxPressure) {
                maxPressure = element.bloodPressure.toInt()
            }
        }

        // Below 200 the top is pinned at 210. At 200 or more the top is recomputed from the data,
        // so for example sbp 220 lets the axis grow past 210.
        if (maxPressure < 200) {
            //设置最大值
            barChart.axisLeft.axisMaximum = 210f
        } else {
            barChart.axisLeft.resetAxisMaximum()
        }
        // Installed after the axis is configured; the custom renderer gets the chart's viewport
        // and left-axis transformer to map values to pixels.
        barChart.rendererLeftYAxis = MyYAxisLeftRenderer(barChart.viewPortHandler, barChart.axisLeft, barChart.getTransformer(YAxis.AxisDependency.LEFT))

        barChart.invalidate()
    }

    /**
     * Hides bar value labels and sets the legend form size. Colors come from the two resource ids
     * through the context, so the first bar is purple and the second green.
     */
    private fun initBarDataSet(barDataSet: BarDataSet, color: Int) {
        //不显示柱子上面的值
        barDataSet.setDrawValues(false)
        barDataSet.setFormLineWidth(1f)//标签 小格子设置大小
        barDataSet.setFormSize(15f)
        barDataSet.setColors(intArrayOf(R.color.purple, R.color.green), HealthyApplication.get())
    }

    /**
     * Expects at least two entries, since it compares indices 0 and 1 directly. Each bar's x is
     * its index and its y is the reading; the third BarEntry argument is stored as the entry's
     * data.
     */
    private fun showBarChart(dateValueList: List<BloodPressureBean>, name: String, color: Int) {
        val barEntryList: MutableList<BarEntry> = ArrayList()
        for (i in dateValueList.indices) {
            val barEntry: BarEntry?
            barEntry = if (dateValueList[0].bloodPressure == dateValueList[1].bloodPressure) {
                BarEntry(i.toFloat(), dateValueList[i].bloodPressure.toFloat(), false)
            } else if (dateValueList[0].bloodPressure > dateValueList[1].bloodPressure) {
                if (i == 0) {
                    BarEntry(i.toFloat(), dateValueList[i].bloodPressure.toFloat(), false)
                } else {
                    BarEntry(i.toFloat(), dateValueList[i].bloodPressure.toFloat(), true)
                }
            } else if (dateValueList[0].bloodPressure < dateValueList[1].bloodPressure) {
                if (i == 0) {
                    BarEntry(i.toFloat(), dateValueList[i].bloodPressure.toFloat(), true)
                } else {
                    BarEntry(i.toFloat(), dateValueList[i].bloodPressure.toFloat(), false)
                }
            } else {
                null
            }
            barEntryList.add(barEntry!!)
        }

        // name becomes the data set label; the legend is disabled, so it is not drawn.
        val barDataSet = BarDataSet(barEntryList, name)
        initBarDataSet(barDataSet, color)
        val barData = BarData(barDataSet)
        barChart!!.data = barData
        // Setting the width after assignment still applies because the chart holds this same
        // BarData; bars 0.2 x-units wide at x 0 and 1 leave wide gaps.
        barData.barWidth = 0.2f
    }


}
