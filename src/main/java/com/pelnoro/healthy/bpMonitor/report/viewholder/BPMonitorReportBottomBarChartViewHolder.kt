/*
 * Draws a two-bar chart of one blood pressure reading. showViewData takes the systolic and
 * diastolic values from the first record of the first body entry and stores them in dateValueList.
 * It then calls initBarChart and showBarChart in that order. initBarChart styles the chart, turns
 * off touch, adds dashed reference lines and sets the left-axis top from the largest stored value,
 * so the list must be filled before it runs. showBarChart turns the list into bar entries, marks
 * which bar is lower, and hands them to the chart.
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
import com.pelnoro.healthy.bpMonitor.history.data.RespondBPMHistoryDetailData
import com.pelnoro.healthy.customview.CustomBarChartRenderer
import com.pelnoro.healthy.customview.MyYAxisLeftRenderer

@LayoutInject(R.layout.item_blood_pressure_monitor_bottom_bar_chart)
class BPMonitorReportBottomBarChartViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    MixViewHolder<RespondBPMHistoryDetailData>(inflater, parent) {

    /*柱状图*/
    @ViewInject(R.id.barChart)
    var barChart: com.github.mikephil.charting.charts.BarChart? = null

    /*------控件start-----*/
    private var xAxis: XAxis? = null
    private var leftAxis: YAxis? = null
    private var rightAxis: YAxis? = null
    private var legend: Legend? = null
    /**
     * Shared by showViewData and both chart methods. It is cast to ArrayList when cleared and
     * filled, so assigning any other List type here would make those casts throw.
     */
    var dateValueList: List<BloodPressureBean> = ArrayList()
    override fun showViewData(data: RespondBPMHistoryDetailData?) {
        (dateValueList as ArrayList<BloodPressureBean>).clear()
        val b1 = BloodPressureBean()
        // first() throws on an empty body or record list, and !! throws if the list or sbp is
        // null. Either way no bars are drawn for this row.
        b1.bloodPressure = data?.body?.first()?.record?.first()?.sbp!!.toDouble()
        val b2 = BloodPressureBean()
        b2.bloodPressure = data?.body?.first()?.record?.first()?.dbp!!.toDouble()
        (dateValueList as ArrayList<BloodPressureBean>).add(b1)
        (dateValueList as ArrayList<BloodPressureBean>).add(b2)
        // Must run after the list is filled, because initBarChart reads dateValueList to choose
        // the axis maximum.
        initBarChart(barChart!!)
        showBarChart(dateValueList, "血压表", HealthyApplication.get().resources.getColor(R.color.text_purpose))
    }

    /**
     * 初始化柱状图
     *
     * @param barChart 柱状图
     */
    private fun initBarChart(barChart: BarChart) {

        /***图表设置***/
        barChart.setRenderer(CustomBarChartRenderer(barChart, barChart.animator, barChart.viewPortHandler))
        // The chart cannot be touched, dragged or zoomed, so it only ever shows the fixed view set
        // up here.
        barChart.setBackgroundColor(Color.WHITE)
        barChart.setDrawGridBackground(false)
        barChart.setDrawBarShadow(false)
        barChart.setHighlightFullBarEnabled(false)
        barChart.setDrawBorders(false)
        /***XY轴的设置***/
        xAxis = barChart.xAxis
        xAxis?.position = (XAxis.XAxisPosition.BOTTOM)
        xAxis?.setGranularity(1f)
        rightAxis = barChart.axisRight
        leftAxis = barChart.axisLeft

        // Granularity is set again further down, and the last call (50) is the one that holds.
        leftAxis?.setAxisMinimum(0f)
        leftAxis?.setGranularity(28f)
        leftAxis?.enableGridDashedLine(5f, 5f, 0f)

        xAxis?.setEnabled(false)
        rightAxis?.setEnabled(false)
        xAxis?.setDrawAxisLine(false)
        leftAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawAxisLine(false)

        /***折线图例 标签 设置***/
        legend = barChart.legend
        legend?.setForm(Legend.LegendForm.LINE)
        legend?.setTextSize(11f)
        //显示位置 左下方
        legend?.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
        legend?.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)
        legend?.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        legend?.setDrawInside(false)
        legend?.setEnabled(false)

        val description = Description()
        description.setEnabled(false)
        barChart.setDescription(description)
        barChart.setDoubleTapToZoomEnabled(false)
        //禁止拖动
        barChart.setDragEnabled(false)
        barChart.setScaleXEnabled(false)
        barChart.setScaleYEnabled(false)
        //禁止缩放
        barChart.setScaleEnabled(false)
        //禁止屏幕触摸
        barChart.setTouchEnabled(false)

        /***在柱状图添加限制线***/
        leftAxis?.removeAllLimitLines() //清空所有限制点
        // Seven dashed lines in total, at 135, 85, 200, 40, 0, 250 and 300. Only the 0 line has no
        // label.
        var limitLine = LimitLine(135f)
        limitLine.setLineWidth(0.5f)//线宽
        limitLine.setLineColor(HealthyApplication.get().getResources().getColor(R.color.purple))
        limitLine.setLabel("135")
        limitLine.setTextColor(HealthyApplication.get().getResources().getColor(R.color.purple))
        limitLine.enableDashedLine(10f, 10f, 0f)
        leftAxis?.addLimitLine(limitLine)

        limitLine = LimitLine(85f)
        limitLine.setLineWidth(0.5f)//线宽
        limitLine.setLineColor(HealthyApplication.get().getResources().getColor(R.color.green))
        limitLine.enableDashedLine(10f, 10f, 0f)
        limitLine.setLabel("85")
        limitLine.setTextColor(HealthyApplication.get().getResources().getColor(R.color.green))
        leftAxis?.addLimitLine(limitLine)

        limitLine = LimitLine(200f)
        limitLine.setLineWidth(0.5f)//线宽
        limitLine.setLineColor(HealthyApplication.get().getResources().getColor(R.color.line_color_2))
        limitLine.enableDashedLine(10f, 10f, 0f)
        limitLine.setLabel("200")
        limitLine.setTextColor(HealthyApplication.get().getResources().getColor(R.color.line_color_2))
        leftAxis?.addLimitLine(limitLine)

        limitLine = LimitLine(40f)
        limitLine.setLineWidth(0.5f)//线宽
        limitLine.setLineColor(HealthyApplication.get().getResources().getColor(R.color.line_color_2))
        limitLine.enableDashedLine(10f, 10f, 0f)
        limitLine.setLabel("40")
        limitLine.setTextColor(HealthyApplication.get().getResources().getColor(R.color.line_color_2))
        leftAxis?.addLimitLine(limitLine)

        limitLine = LimitLine(0f)
        limitLine.setLineWidth(0.5f)//线宽
        limitLine.setLineColor(HealthyApplication.get().getResources().getColor(R.color.line_color_2))
        limitLine.enableDashedLine(10f, 10f, 0f)
        limitLine.setTextColor(HealthyApplication.get().getResources().getColor(R.color.line_color_2))
        leftAxis?.addLimitLine(limitLine)

        limitLine = LimitLine(250f)
        limitLine.setLineWidth(0.5f)//线宽
        limitLine.setLabel("250")
        limitLine.setLineColor(HealthyApplication.get().getResources().getColor(R.color.line_color_2))
        limitLine.enableDashedLine(10f, 10f, 0f)
        limitLine.setTextColor(HealthyApplication.get().getResources().getColor(R.color.line_color_2))
        leftAxis?.addLimitLine(limitLine)

        limitLine = LimitLine(300f)
        limitLine.setLineWidth(0.5f)//线宽
        limitLine.setLabel("300")
        limitLine.setLineColor(HealthyApplication.get().getResources().getColor(R.color.line_color_2))
        limitLine.enableDashedLine(10f, 10f, 0f)
        limitLine.setTextColor(HealthyApplication.get().getResources().getColor(R.color.line_color_2))
        leftAxis?.addLimitLine(limitLine)

        //限制线绘制在图表的后面
        leftAxis?.setDrawLimitLinesBehindData(true)
        //禁用原来的网格
        leftAxis?.setDrawGridLines(false)
        //设置Y的最大值
        leftAxis?.mAxisMaximum = 250f
        // The later axisMaximum call or resetAxisMaximum call decides the actual top of the axis.
        leftAxis?.mAxisMaximum = 0f
        leftAxis?.setGranularity(50f)
        leftAxis?.setStartAtZero(true)
        leftAxis?.setDrawAxisLine(false)


        // Keeps the largest stored value, cut to an int. For example, values 185.6 and 92 give BP
        // = 185.
        var BP = 0
        for (i in dateValueList.indices) {
            if (dateValueList[i].bloodPressure > BP) {
                BP = dateValueList[i].bloodPressure.toInt()
            }
        }
        // With BP = 185 the axis is capped at 210. With BP = 220 the maximum is reset, so the
        // chart sizes the axis from the data.
        if (BP < 200) {
            barChart.axisLeft.axisMaximum = 210f
        } else {
            barChart.axisLeft.resetAxisMaximum()
        }

        // Replaces the default left-axis renderer. This must happen after axisLeft is set up,
        // because the renderer is built from that axis.
        barChart.rendererLeftYAxis = MyYAxisLeftRenderer(
            barChart.viewPortHandler, barChart.axisLeft,
            barChart.getTransformer(YAxis.AxisDependency.LEFT)
        )

        barChart.invalidate()
    }

    /**
     * 初始化柱状图信息
     *
     * @param barDataSet BarDataSet
     * @param color      int
     */
    private fun initBarDataSet(barDataSet: BarDataSet, color: Int) {
        barDataSet.setFormLineWidth(1f)
        barDataSet.setFormSize(15.toFloat())
        barDataSet.setDrawValues(false)
        // This overload treats the ints as color resource ids and resolves them through the
        // context. The bars alternate purple and green, and the color argument is not used.
        barDataSet.setColors(intArrayOf(R.color.purple, R.color.green), HealthyApplication.get())
    }

    /**
     * 展示柱状图
     *
     * @param dateValueList
     * @param name
     * @param color
     */
    private fun showBarChart(dateValueList: List<BloodPressureBean>, name: String, color: Int) {
        // Removes the previous data before new entries are built, so rebinding does not mix two
        // readings.
        barChart?.clear()
        val entries = ArrayList<BarEntry>()

        for (i in dateValueList.indices) {

            var entry: BarEntry? = null
            // The third BarEntry argument is stored as the entry's data flag. It is true only on
            // the lower of the two bars and false on both when they are equal. For example, 130
            // and 80 give index 0 false and index 1 true. The checks read indices 0 and 1, so the
            // list must hold at least two items.
            if(dateValueList[0].bloodPressure== dateValueList[1].bloodPressure){
                entry = BarEntry(i.toFloat(),dateValueList[i].bloodPressure.toFloat(),false)
            }else if(dateValueList[0].bloodPressure> dateValueList[1].bloodPressure){
                if (i==0)
                    entry = BarEntry(i.toFloat(),dateValueList[i].bloodPressure.toFloat(),false)
                else
                    entry = BarEntry(i.toFloat(),dateValueList[i].bloodPressure.toFloat(),true)
            }else if(dateValueList[0].bloodPressure< dateValueList[1].bloodPressure){
                if (i==0)
                    entry = BarEntry(i.toFloat(),dateValueList[i].bloodPressure.toFloat(),true)
                else
                    entry = BarEntry(i.toFloat(),dateValueList[i].bloodPressure.toFloat(),false)
            }
            // entry is null only if a value is NaN, because then none of the three comparisons
            // holds and !! throws.
            entries.add(entry!!)
        }

        // 每一个BarDataSet代表一类柱状图
        val barDataSet = BarDataSet(entries, name)
        initBarDataSet(barDataSet, color)

        val barData = BarData(barDataSet)
        barChart!!.data = barData

        // Width is in x-axis units. With bars at x = 0 and x = 1, each bar takes a fifth of the
        // step between them.
        barData.barWidth = 0.2f

    }


}
