/*
 * Draws a bar chart of daily blood glucose readings inside a list view holder. showViewData turns
 * each LastDayData into an x-axis label and a BloodPressureBean value, with an empty glyx becoming
 * 0. initBarChart then styles the chart and picks the y-axis ceiling and dashed reference lines
 * from the largest value. showBarChart attaches the bars and the x-label formatter. The two lists
 * must be filled before initBarChart runs, and the entry whose isLast is "1" is highlighted only
 * after the data is set.
 */
package com.pelnoro.healthy.glucometer.viewholder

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
import com.github.mikephil.charting.highlight.Highlight
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.bpMonitor.data.BloodPressureBean
import com.pelnoro.healthy.customview.BloodGlucoseHomeBarChartMarkView
import com.pelnoro.healthy.customview.CustomBarChartRendererForBloodGlucose
import com.pelnoro.healthy.customview.MyYAxisBloodGlucoseHomeLeftRenderer
import com.pelnoro.healthy.glucometer.data.LastDayData
import com.pelnoro.healthy.glucometer.util.TagUtil

/**
 * The holder keeps its own copies of the bound values and labels in dateValueList and
 * arrayOfXValue, and rebuilds them from scratch on every bind.
 */
@LayoutInject(R.layout.item_blood_glucose_home_bar_chart)
class BloodGlucoseHomeChartViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<Any>(inflater, parent) {

    @ViewInject(R.id.barChart)
    var barChart: BarChart? = null

    private var leftAxis: YAxis? = null //Y轴
    private var legend: Legend? = null //图例
    private var rightAxis: YAxis? = null //右侧Y轴
    private var xAxis: XAxis? = null //x轴

    var dateValueList = ArrayList<BloodPressureBean>()//原始数据
    /**
     * Each arrayOfMax array holds six evenly spaced y positions from 0 up to its ceiling, which
     * addYLine draws as dashed lines; for example, arrayOfMax15 steps by 3.
     */
    var arrayOfMax7 = floatArrayOf(0f, 1.4f, 2.8f, 4.2f, 5.6f, 7.0f)//7
    var arrayOfMax10 = floatArrayOf(0f, 2.0f, 4.0f, 6.0f, 8.0f, 10.0f)//10
    var arrayOfMax15 = floatArrayOf(0f, 3.0f, 6.0f, 9.0f, 12.0f, 15.0f)//15
    var arrayOfMax20 = floatArrayOf(0f, 4.0f, 8.0f, 12.0f, 16.0f, 20.0f)//20
    var arrayOfMax25 = floatArrayOf(0f, 5.0f, 10.0f, 15.0f, 20.0f, 25.0f)//25
    var arrayOfMax30 = floatArrayOf(0f, 6.0f, 12.0f, 18.0f, 24.0f, 30.0f)//30
    var arrayOfMax35 = floatArrayOf(0f, 7.0f, 14.0f, 21.0f, 28.0f, 35.0f)//35
    var arrayOfXValue = ArrayList<String>()

    override fun showViewData(data: Any?) {
        // Casts the untyped payload to a list of LastDayData and forwards it to the typed overload
        // below.
        showViewData(data as List<LastDayData>?)
    }

    fun showViewData(data: List<LastDayData>?) {
        dateValueList.clear()
        arrayOfXValue.clear()
        (0..data!!.size - 1).forEach {
            arrayOfXValue.add(TagUtil.tagToString(data.get(it)?.timeTag))
            val glucoseBean = BloodPressureBean()
            // An empty glyx string is stored as 0 without parsing; otherwise the text is parsed,
            // so "6.5" becomes 6.5 in the bean's bloodPressure field.
            if (data.get(it)?.glyx == "") {
                glucoseBean.bloodPressure = 0.0
            } else {
                glucoseBean.bloodPressure = data.get(it)?.glyx!!.toDouble()
            }
            dateValueList.add(glucoseBean)
        }
        // initBarChart must come after the loop because it reads arrayOfXValue.size for the label
        // count and scans dateValueList for the maximum.
        initBarChart(barChart!!)
        showBarChart(dateValueList, "血糖表", HealthyApplication.get().resources.getColor(R.color.color_A67780E7), data)
        // This runs after showBarChart so the highlight refers to existing data: x is the list
        // index and the data set index is 0.
        data.indices.forEach {
            if (data[it].isLast != null) {
                if (data[it].isLast == "1") {
                    val highlight = Highlight(it.toFloat(), 0, 0)
                    barChart!!.highlightValue(highlight)
                }
            }
        }

    }

    private fun initBarChart(barChart: BarChart) {
        barChart.clear()
        // The custom renderer is installed before any data is attached, because the earlier
        // clear() call drops the previous data.
        barChart.setRenderer(CustomBarChartRendererForBloodGlucose(barChart, barChart.getAnimator(), barChart.getViewPortHandler()));
        barChart.setBackgroundColor(Color.WHITE)
        barChart.setDrawGridBackground(false)//不显示图表网格
        barChart.setDrawBarShadow(false)
        barChart.setHighlightFullBarEnabled(false)
        //不显示边框
        barChart.setDrawBorders(false)
        //设置动画效果
        barChart.animateY(1000)
        barChart.animateX(1000)
        /***XY轴的设置***/
        xAxis = barChart.getXAxis()
        leftAxis = barChart.getAxisLeft()
        rightAxis = barChart.getAxisRight()
        xAxis?.let { it.position = XAxis.XAxisPosition.BOTTOM }
        /***X轴标签设置***/
        xAxis?.setGranularity(1f)
        // Requests one label per reading; with granularity 1, labels land on whole-number x
        // positions, which match the entry indices.
        xAxis?.setLabelCount(arrayOfXValue.size)

        xAxis?.labelRotationAngle = -45f
        xAxis?.let { it.setTextColor(HealthyApplication.get().resources.getColor(R.color.color_40000000)) }
        leftAxis?.setAxisMinimum(0f)
        leftAxis?.setGranularity(25f)
        leftAxis?.enableGridDashedLine(5f, 5f, 0f)
        xAxis?.isEnabled = true
        rightAxis?.isEnabled = false
        xAxis?.setDrawAxisLine(false)
        xAxis?.setDrawGridLines(false)
        xAxis?.setTextSize(12f)
        leftAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawAxisLine(false)
        legend = barChart.legend;
        legend?.let { it.form = Legend.LegendForm.LINE }
        legend?.textSize = 12f
        //显示位置
        legend?.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend?.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        //图例排列方向，默认为横向
        legend?.orientation = Legend.LegendOrientation.HORIZONTAL
        //是否将图例绘制在图表里面
        legend?.setDrawInside(false)
        //不显示图例
        legend?.isEnabled = false
        val description = Description()
        //不显示描述文字
        description.isEnabled = false
        //将描述信息添加到图表中去
        barChart.description = description
        barChart.isDoubleTapToZoomEnabled = false
        //设置不可以手动移动和缩放
        barChart.setDragEnabled(false)//不支持左右移动
        barChart.setScaleXEnabled(false)//不支持左右扩大
        barChart.setScaleYEnabled(false)
        barChart.setScaleEnabled(false)
        leftAxis?.setDrawGridLines(false);
        // This later call replaces the granularity of 25 set above, so the left axis uses 50.
        leftAxis?.setGranularity(50f)
        leftAxis?.setTextSize(12f)
        leftAxis?.setStartAtZero(true)
        leftAxis?.setDrawAxisLine(false)
        barChart.setExtraLeftOffset(5f)
        barChart.extraBottomOffset = 20f
        // With no readings the maximum stays 0.0, which selects the first branch below.
        var maxBlood : Double = 0.0
        for (bloodS in 0..dateValueList.size - 1){
            if (dateValueList[bloodS].bloodPressure > maxBlood){
                maxBlood = dateValueList[bloodS].bloodPressure
            }
        }

        //根据最大值设置Y轴上限和参考线
        when {
            // Branches are tested top to bottom, so a boundary value such as exactly 10.0 falls in
            // the 7..10 branch. For example, a maximum of 9.5 takes that branch and is above 9, so
            // the ceiling becomes 11.2 with lines at 0, 2, 4, 6, 8 and 10. A maximum above 35
            // matches no branch, so no ceiling or limit lines are set.
            maxBlood <= 7 -> {
                if (maxBlood>6){
                    barChart.axisLeft.axisMaximum = 7.8f
                }else{
                    barChart.axisLeft.axisMaximum = 7f
                }
                // false keeps decimal labels such as "1.4", which the 0-to-7 scale needs.
                addYLine(arrayOfMax7, false)
            }
            maxBlood in 7.0..10.0 -> {
                if (maxBlood>9){
                    barChart.axisLeft.axisMaximum = 11.2f
                }else{
                    barChart.axisLeft.axisMaximum = 10f
                }
                addYLine(arrayOfMax10, true)
            }
            maxBlood in 10.0..15.0 -> {
                if (maxBlood>13){
                    barChart.axisLeft.axisMaximum = 17f
                }else{
                    barChart.axisLeft.axisMaximum = 15f
                }
                addYLine(arrayOfMax15, true)
            }
            maxBlood in 15.0..20.0 -> {
                if (maxBlood>18){
                    barChart.axisLeft.axisMaximum = 22.5f
                }else{
                    barChart.axisLeft.axisMaximum = 20f
                }
                addYLine(arrayOfMax20, true)
            }
            maxBlood in 20.0..25.0 -> {
                if (maxBlood>22){
                    barChart.axisLeft.axisMaximum = 27.5f
                }else{
                    barChart.axisLeft.axisMaximum = 25f
                }
                addYLine(arrayOfMax25, true)
            }
            maxBlood in 25.0..30.0 -> {
                if (maxBlood>27){
                    barChart.axisLeft.axisMaximum = 33f
                }else{
                    barChart.axisLeft.axisMaximum = 30f
                }
                addYLine(arrayOfMax30, true)
            }
            maxBlood in 30.0..35.0 -> {
                if (maxBlood>32){
                    barChart.axisLeft.axisMaximum = 38f
                }else{
                    barChart.axisLeft.axisMaximum = 35f
                }
                addYLine(arrayOfMax35, true)
            }

        }
        // The left-axis renderer is swapped only after the axis maximum and limit lines are
        // configured on the same axis object.
        barChart
                .setRendererLeftYAxis(
                        MyYAxisBloodGlucoseHomeLeftRenderer(
                                barChart.getViewPortHandler(),
                                barChart.getAxisLeft(),
                                barChart.getTransformer(YAxis.AxisDependency.LEFT)
                        ))
        /***设置MarkerView方法
         */
        val mv = BloodGlucoseHomeBarChartMarkView(
                HealthyApplication.get(),
                leftAxis!!.valueFormatter
        )
        // The marker gets the chart reference so it can place itself within the chart bounds, and
        // it formats values with the left axis formatter.
        mv.chartView = barChart
        barChart.marker = mv
        barChart.invalidate()

    }

    /**
     *
     * 初始化BarDataSet，柱状图样式
     * @param barDataSet 柱状图
     * @param color 柱状图颜色
     */
    private fun initBarDataSet(barDataSet: BarDataSet, color: Int) {
        // Only colour and legend form settings matter visually here, because value labels on the
        // bars are turned off.
        barDataSet.setFormLineWidth(1f)
        barDataSet.setFormSize(15f)
        barDataSet.setDrawValues(false)
        barDataSet.setColor(color)
    }

    /***柱状图样式
     * dateValueList 柱状图的值
     * legendName 图例的名称
     * color 图的颜色
     * data 原始数据
     **/
    private fun showBarChart(
            dateValueList: List<BloodPressureBean>,
            legendName: String, color: Int, data: List<LastDayData>
    ) {

        val barEntries = ArrayList<BarEntry>()
        dateValueList.indices.forEach {
            // Each entry uses its list index as x and the glucose reading as y. Its data payload
            // is a Boolean that is true when normal is not "1". data must have at least as many
            // items as dateValueList; showViewData builds both from the same list.
            barEntries.add(BarEntry(it.toFloat(), dateValueList[it].bloodPressure.toFloat(), data[it].normal != "1"))
        }

        val barDataSet = BarDataSet(barEntries, legendName)
        initBarDataSet(barDataSet, color)
        val barData = BarData(barDataSet)
        barChart!!.setData(barData)
        // The bar width is set on the BarData object already attached to the chart, so it takes
        // effect when the chart is drawn.
        barData.barWidth = 0.3f

        xAxis!!.setValueFormatter(object : IAxisValueFormatter {
            override fun getFormattedValue(v: Float, axis: AxisBase): String {
                // Maps an x position back to its label by index modulo the list size, so with 7
                // readings an x of 7 shows the label at index 0.
                return arrayOfXValue[v.toInt() % (dateValueList.size)]//x轴文字循环
            }
        })
    }


    /**
     * 添加长限制线 arrayOfFloat 要在哪些y数上画线
     * 第二个参数 是否为int类型
     * **/
    private fun addYLine(arrayOfFloat: FloatArray, isInt: Boolean) {
        // Existing lines are removed first so that rebinding the holder does not stack reference
        // lines from earlier data.
        leftAxis?.removeAllLimitLines()
        for (element in arrayOfFloat) {
            val limitLine = LimitLine(element)
            limitLine.lineWidth = 0.5f
            limitLine.lineColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
            limitLine.enableDashedLine(10f, 10f, 0f)
            // With isInt set, a value of 10.0 is labelled "10"; without it, labels keep the float
            // form, such as "1.4".
            if (isInt) {
                limitLine.label = element.toInt().toString()
            } else {
                limitLine.label = element.toString()

            }
            limitLine.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
            leftAxis?.addLimitLine(limitLine)
        }
        // Limit lines are drawn underneath the bars so they never cover them.
        leftAxis?.setDrawLimitLinesBehindData(true)
    }


}
