/*
 * Turns a list of LastDayData readings into a bar chart of their glyx values. showViewData copies
 * each reading into dateValueList, then initBarChart resets and styles the chart and picks the
 * Y-axis maximum and dashed reference lines from the largest value. After that, showBarChart
 * builds one bar per reading. dateValueList is shared state: it must be refilled before
 * initBarChart, whose scaling reads it, and showBarChart walks it in step with the raw list.
 * Readings flagged with isLast "1" are highlighted once the data is set, so the marker view
 * appears on them.
 */
package com.pelnoro.healthy.glucometer.detectionReport.viewholder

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

@LayoutInject(R.layout.item_detection_report_bar_chart)
class DetectionReportBarChartViewHolder(inflater: LayoutInflater?, parent: ViewGroup?) : MixViewHolder<Any>(inflater, parent) {

    @ViewInject(R.id.barChart)
    var barChart: BarChart? = null

    private var leftAxis: YAxis? = null            //左侧Y轴

    private var legend: Legend? = null

    private var rightAxis: YAxis? = null

    private var xAxis: XAxis? = null               //X轴

    /**
     * Rebuilt on every bind; the ArrayList casts in showViewData rely on it still holding the
     * ArrayList assigned here.
     */
    var dateValueList: List<BloodPressureBean> = ArrayList()
    /**
     * Each array holds six evenly spaced values from 0 to a bucket maximum; addYLine draws one
     * dashed limit line per value, so arrayOfMax7 gives lines at 0, 1.4, 2.8, 4.2, 5.6 and 7.
     */
    var arrayOfMax7 = floatArrayOf(0f, 1.4f, 2.8f, 4.2f, 5.6f, 7f)
    var arrayOfMax10 = floatArrayOf(0f, 2f, 4f, 6f, 8f, 10f)
    var arrayOfMax15 = floatArrayOf(0f, 3f, 6f, 9f, 12f, 15f)
    var arrayOfMax20 = floatArrayOf(0f, 4f, 8f, 12f, 16f, 20f)
    var arrayOfMax25= floatArrayOf(0f, 5f, 10f, 15f, 20f, 25f)
    var arrayOfMax30 = floatArrayOf(0f, 6f, 12f, 18f, 24f, 30f)
    var arrayOfMax35 = floatArrayOf(0f, 7f, 14f, 21f, 28f, 35f)

    /**
     * Labels for the X positions; the axis formatter picks one by bar index.
     */
    var arrayOfXValue = arrayOf("凌晨", "空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前", "随机")

    override fun showViewData(data: Any?) {
        // The base class is typed to Any, so the payload is cast and routed to the list overload
        // below.
        showViewData(data as List<LastDayData>?)
    }

    fun showViewData(data: List<LastDayData>?) {
        (dateValueList as ArrayList<BloodPressureBean>).clear()
        // data must be non-null and every glyx must be non-null, or the !! operators throw.
        for (i in data!!.indices) {
            val itemData = BloodPressureBean()
            itemData.bloodPressure = data[i].glyx!!.toDouble()
            (dateValueList as ArrayList<BloodPressureBean>).add(itemData)
        }

        // Must run after dateValueList is filled, because initBarChart derives the axis maximum
        // from it.
        initBarChart(barChart!!)
        showBarChart(dateValueList, "血糖表", HealthyApplication.get().resources.getColor(R.color.color_A67780E7),data )

        for (i in data.indices) {
            // Applied after the data is set so that an entry exists at x = i; the highlight
            // targets data set 0, the only one.
            if (data[i].isLast != null && data[i].isLast!! == "1") {
                val highlight = Highlight(i.toFloat(), 0, 0)
                barChart!!.highlightValue(highlight)
            }
        }
    }

    private fun initBarChart(barChart: BarChart) {
        barChart.clear()
        // Swaps the default bar renderer for the custom one, built on the chart's own animator and
        // viewport.
        val custom = CustomBarChartRendererForBloodGlucose(barChart, barChart.animator, barChart.viewPortHandler)
        barChart.renderer = custom

        barChart.setBackgroundColor(Color.WHITE)
        barChart.setDrawGridBackground(false)
        barChart.setDrawBarShadow(false)
        barChart.isHighlightFullBarEnabled = false
        barChart.setDrawBorders(false)

        barChart.animateY(1000)
        barChart.animateX(1000)

        xAxis = barChart.xAxis
        xAxis?.position = XAxis.XAxisPosition.BOTTOM
        xAxis?.granularity = 1f
        xAxis?.labelCount = arrayOfXValue.size
        xAxis?.labelRotationAngle = -45f
        xAxis?.textColor = HealthyApplication.get().resources.getColor(R.color.color_40000000)


        leftAxis = barChart.axisLeft
        rightAxis = barChart.axisRight
        leftAxis?.axisMinimum = 0f
        leftAxis?.granularity = 25f
        leftAxis?.enableGridDashedLine(5f, 5f, 0f)


        xAxis?.isEnabled = true
        rightAxis?.isEnabled = false
        xAxis?.setDrawAxisLine(false)
        xAxis?.setDrawGridLines(false)
        xAxis?.textSize = 12f
        leftAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawAxisLine(false)

        legend = barChart.legend
        legend?.form = Legend.LegendForm.LINE
        legend?.textSize = 11f
        legend?.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend?.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        legend?.orientation = Legend.LegendOrientation.HORIZONTAL
        legend?.setDrawInside(false)
        legend?.isEnabled = false  //是否显示 上面 颜色 标记

        val description = Description()
        description.isEnabled = false
        barChart.description = description

        barChart.setDoubleTapToZoomEnabled(false)
        barChart.setDragEnabled(false)
        barChart.setScaleXEnabled(false)
        barChart.setScaleYEnabled(false)
        barChart.setScaleEnabled(false)


        leftAxis?.setDrawGridLines(false)
        leftAxis?.granularity = 50f
        leftAxis?.textSize = 12f
        leftAxis?.setStartAtZero(true)


        leftAxis?.setDrawAxisLine(false)

        barChart.setExtraLeftOffset(5f)
        barChart.setExtraBottomOffset(20f)

        // Largest value in dateValueList; it stays 0.0 for an empty list, which falls into the
        // first bucket.
        var maxNum = 0.0
        for (i in dateValueList.indices) {
            if (dateValueList[i].bloodPressure > maxNum) maxNum = dateValueList[i].bloodPressure
        }

        // Chooses a bucket from maxNum. Near the top of a bucket the axis gets headroom past the
        // last line: for example, 6.5 gives a maximum of 7.8 and 12 gives 15 with lines at 0, 3
        // through 15. Values above 35 match no branch, so no maximum or limit lines are set here.
        if (maxNum <= 7) {
            if (maxNum > 6)
                barChart.axisLeft.axisMaximum = 7.8f
            else
                barChart.axisLeft.axisMaximum = 7f
            // The 0–7 bucket has fractional steps, so its labels keep decimals; every other bucket
            // uses whole-number labels.
            addYLine(arrayOfMax7,false)
        } else if (maxNum > 7 && maxNum <= 10) {
            if (maxNum > 9)
                barChart.axisLeft.axisMaximum = 11.2f
            else
                barChart.axisLeft.axisMaximum = 10f
            addYLine(arrayOfMax10,true)
        } else if (maxNum > 10 && maxNum <= 15) {
            if (maxNum > 13)
                barChart.axisLeft.axisMaximum = 17f
            else
                barChart.axisLeft.axisMaximum = 15f
            addYLine(arrayOfMax15,true)
        } else if (maxNum > 15 && maxNum <= 20) {
            if (maxNum > 18)
                barChart.axisLeft.axisMaximum = 22.5f
            else
                barChart.axisLeft.axisMaximum = 20f
            addYLine(arrayOfMax20,true)
        } else if (maxNum > 20 && maxNum <= 25) {
            if (maxNum > 22)
                barChart.axisLeft.axisMaximum = 27.5f
            else
                barChart.axisLeft.axisMaximum = 25f
            addYLine(arrayOfMax25,true)
        } else if (maxNum > 25 && maxNum <= 30) {
            if (maxNum > 27)
                barChart.axisLeft.axisMaximum = 33f
            else
                barChart.axisLeft.axisMaximum = 30f
            addYLine(arrayOfMax30,true)
        } else if (maxNum > 30 && maxNum <= 35) {
            if (maxNum > 32)
                barChart.axisLeft.axisMaximum = 38f
            else
                barChart.axisLeft.axisMaximum = 35f
            addYLine(arrayOfMax35,true)
        }


        // Replaces the left-axis renderer after the axis range and limit lines are configured.
        val myYAxisRendererLeft = MyYAxisBloodGlucoseHomeLeftRenderer(barChart.viewPortHandler, barChart.axisLeft, barChart.getTransformer(YAxis.AxisDependency.LEFT))
        barChart.setRendererLeftYAxis(myYAxisRendererLeft)


        // The marker formats values with the left axis's formatter; chartView lets it stay within
        // the chart bounds.
        val mv = BloodGlucoseHomeBarChartMarkView(HealthyApplication.get(), leftAxis!!.valueFormatter)
        mv.chartView = barChart   // For bounds control
        barChart.marker = mv      // Set the marker to the chart

        barChart.invalidate()
    }

    /**
     * Hides the per-bar value text and applies the single bar colour passed in.
     */
    private fun initBarDataSet(barDataSet: BarDataSet, color: Int) {
        barDataSet.setFormLineWidth(1f)
        barDataSet.setFormSize(15f)
        barDataSet.setDrawValues(false)
        barDataSet.color = color
    }


    /**
     * Each entry uses its list index as x and the glucose value as y. Its data payload is true
     * when normal is not "1", which carries an abnormal flag to the renderer. The data list must
     * be at least as long as dateValueList.
     */
    private fun showBarChart(dateValueList: List<BloodPressureBean>, name: String, color: Int,data: List<LastDayData>) {
        val entries = ArrayList<BarEntry>()
        for (i in dateValueList.indices) {
            // 附带的数据标记该值是否不正常
            entries.add(BarEntry(i.toFloat(), dateValueList[i].bloodPressure.toFloat(), data[i].normal!="1"))
        }

        // 将 Entry 数组传入 BarDataSet 中
        val barSet = BarDataSet(entries, name)

        initBarDataSet(barSet, color)

        //IBarDataSet 数据包
        val data = BarData(barSet)
        // The chart takes the BarData built just above, which shadows the data parameter.
        barChart!!.setData(data)

        // Bar width is in x-axis units, so each bar fills 0.3 of its one-unit slot.
        data.setBarWidth(0.3f)

        // Maps an x value to a label by truncating it to an index and taking it modulo the number
        // of readings.
        xAxis!!.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase): String =
                    arrayOfXValue[value.toInt() % dateValueList.size]
        }

    }


    /**
     * Clears earlier limit lines first, so rebinding the holder does not stack duplicate lines.
     * With isInt false, a label like 2.8 keeps its decimal; with true, 6.0 becomes "6".
     */
    private fun addYLine(arrayOfFloat:FloatArray,isInt:Boolean){

        leftAxis?.removeAllLimitLines() //清除自定义限制线

        for (i in arrayOfFloat.indices) {
            val ll1 = LimitLine(arrayOfFloat[i])
            ll1.lineWidth = 0.5f
            ll1.lineColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
            ll1.enableDashedLine(10f, 10f, 0f)
            if (isInt)
            ll1.label =  arrayOfFloat[i].toInt().toString()
            else ll1.label =  arrayOfFloat[i].toString()

            ll1.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)


            leftAxis?.addLimitLine(ll1) //添加入leftAxis

        }


        // Keeps the dashed reference lines underneath the bars.
        leftAxis?.setDrawLimitLinesBehindData(true)  //限制线绘制在数据的后面

    }
}
