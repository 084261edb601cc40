/*
 * Shows a statistics card that plots the readings in a DashLineData as a dashed, smoothed line
 * chart, or shows a no-data layout when the body list is empty. showViewData copies each body
 * entry's hour and glyx into chartDataList, then calls initChart, which configures the chart and
 * picks a left-axis ceiling and reference lines from the largest value. showLineChart then turns
 * the same list into chart entries. Order matters: chartDataList must be filled before initChart,
 * because initChart computes the maximum from it, and addYLine relies on leftYAxis being assigned
 * earlier in initChart.
 */
package com.pelnoro.healthy.glucometer.record.viewholder

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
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
import com.pelnoro.healthy.customview.MyYAxisLeftRenderer
import com.pelnoro.healthy.glucometer.record.data.DashLineData
import com.pelnoro.healthy.healthy.data.FingertipPulseData

@LayoutInject(R.layout.item_data_statistics_line_chart)
class DataStatisticsLineChartViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<DashLineData>(inflater, parent) {
  @ViewInject(R.id.lineChart)
  var lineChart: LineChart? = null
  @ViewInject(R.id.beginTv)
  var beginTv: TextView? = null
  @ViewInject(R.id.endTv)
  var endTv: TextView? = null
  @ViewInject(R.id.timeSelectTv)
  @ListenClickEvent
  var timeSelectTv: TextView? = null
  @ViewInject(R.id.noDataLayout)
  var noDataLayout: ConstraintLayout? = null

  /**
   * The axis and legend references are filled in by initChart; addYLine works through leftYAxis,
   * so it only changes the chart once initChart has assigned it.
   */
  private var xAxis: XAxis? = null                     //X轴
  private var leftYAxis: YAxis? = null
  private var rightYaxis: YAxis? = null
  private var legend: Legend? = null                    //图例

  /**
   * Rebuilt on every bind; pulse stays a string and is parsed again by both initChart and
   * showLineChart.
   */
  private val chartDataList = ArrayList<FingertipPulseData>()

  /**
   * Each array holds the values where addYLine draws labelled reference lines, a baseline at 0 and
   * one at the bucket top; for example, arrayOfMax10 gives lines labelled "0" and "10" under a
   * 10.5 axis maximum.
   */
  var arrayOfMax7: FloatArray = floatArrayOf(0F, 7F)
  var arrayOfMax10: FloatArray = floatArrayOf(0F, 10F)
  var arrayOfMax15: FloatArray = floatArrayOf(0F, 15F)
  var arrayOfMax20: FloatArray = floatArrayOf(0F, 20F)
  var arrayOfMax25: FloatArray = floatArrayOf(0F, 25F)
  var arrayOfMax30: FloatArray = floatArrayOf(0F, 30F)
  var arrayOfMax35: FloatArray = floatArrayOf(0F, 35F)

  override fun showViewData(data: DashLineData?) {
    timeSelectTv?.text = data?.timeTag
    // data, its inner data and body are force-unwrapped, so a null anywhere here throws
    // NullPointerException instead of showing the empty layout.
    if (data?.data!!.body!!.isNotEmpty()) {
      beginTv?.visibility = View.VISIBLE          //日期
      endTv?.visibility = View.VISIBLE            //日期
      // Keeps the text from index 5 onward and turns dashes into dots; if day has the form
      // yyyy-MM-dd, this gives MM.dd, and a day shorter than five characters throws.
      beginTv?.text = data.data!!.body!!.first().day!!.substring(5).replace("-", ".")
      endTv?.text = data.data!!.body!!.last().day!!.substring(5).replace("-", ".")

      lineChart?.visibility = View.VISIBLE
      noDataLayout?.visibility = View.GONE

      // A view holder is bound again with new data, so the old chart contents and points are
      // dropped before the list is rebuilt.
      lineChart?.clear()
      chartDataList.clear()

      if (data.data!!.body != null) {
        val size = data.data!!.body!!.size
        for (i in 0 until size) {
          val item = FingertipPulseData()
          item.time = data.data!!.body!![i].hour
          // An empty glyx is stored as "0", so the later parseDouble and parseFloat calls do not
          // fail on it, and the point is plotted at zero.
          if (data.data!!.body!![i].glyx == "") {
            item.pulse = "0"
          } else {
            item.pulse = data.data!!.body!![i].glyx
          }
          chartDataList.add(item)
        }
      }

      // Must run after chartDataList is filled, since initChart scans it to choose the axis
      // maximum.
      initChart(lineChart!!)

      //显示折线图
      val context = HealthyApplication.get()
      val lineChartColor = context!!.resources.getColor(R.color.color_CC7780E7)
      showLineChart(chartDataList, "血糖线", lineChartColor, lineChart!!)
      // Redraws the chart with the data set by showLineChart.
      lineChart!!.invalidate()

    } else {
      // An empty body hides the chart and both date labels and shows the no-data layout.
      lineChart?.visibility = View.GONE
      noDataLayout?.visibility = View.VISIBLE
      beginTv?.visibility = View.GONE
      endTv?.visibility = View.GONE
    }
  }

  private fun initChart(lineChart: LineChart) {
    lineChart.setDrawGridBackground(false)
    lineChart.setDrawBorders(false)
    lineChart.isDragEnabled = false
    // Touch, drag and zoom are all off, so the chart is display-only.
    lineChart.setTouchEnabled(false)
    lineChart.setDoubleTapToZoomEnabled(false)
    lineChart.setScaleXEnabled(false)
    lineChart.setScaleYEnabled(false)

    //背景色
    lineChart.setBackgroundColor(Color.WHITE)
    lineChart.setExtraBottomOffset(5f)

    xAxis = lineChart.xAxis
    leftYAxis = lineChart.axisLeft
    rightYaxis = lineChart.axisRight

    //X轴
    xAxis?.isEnabled = false
    xAxis?.position = XAxis.XAxisPosition.BOTTOM
    //X轴的间距，这里没用到
    xAxis?.granularity = 1f
    //x轴上的网格线
    xAxis?.setDrawGridLines(false)
    xAxis?.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
    //x轴的轴线
    xAxis?.setDrawAxisLine(false)
    xAxis?.yOffset = 5f
    xAxis?.textSize = 7f

    //Y轴
    //y轴上的网格分割线
    leftYAxis?.setDrawGridLines(false)
    leftYAxis?.granularity = 50f
    // The left axis begins at 0, which keeps the 0 reference line from addYLine at the bottom
    // edge.
    leftYAxis?.setStartAtZero(true)
    leftYAxis?.setDrawAxisLine(false)
    leftYAxis?.valueFormatter = null

    rightYaxis?.isEnabled = false
    rightYaxis?.setDrawGridLines(false)

    //图例
    legend = lineChart.legend
    //隐藏图例
    legend?.isEnabled = false

    //描述
    val description = Description()
    description.isEnabled = false
    lineChart.description = description               //设置描述

    // 最大值
    var max = 0.0
    for (i in 0 until chartDataList.size) {
      if (java.lang.Double.parseDouble(chartDataList[i].pulse!!) > max) {
        max = java.lang.Double.parseDouble(chartDataList[i].pulse!!)
      }
    }

    // Buckets the maximum. For example, 12.3 falls in (10, 15], giving an axis top of 15.5 and
    // lines at 0 and 15. The extra 0.5 keeps the top line inside the drawn range. Above 35 no
    // branch matches, so neither the axis maximum nor the limit lines are set here.
    if (max <= 7) {
      lineChart.axisLeft.axisMaximum = 7.5f  //左边Y轴最大值
      addYLine(arrayOfMax7)
    } else if (max > 7 && max <= 10) {
      lineChart.axisLeft.axisMaximum = 10.5f  //左边Y轴最大值
      addYLine(arrayOfMax10)
    } else if (max > 10 && max <= 15) {
      lineChart.axisLeft.axisMaximum = 15.5f  //左边Y轴最大值
      addYLine(arrayOfMax15)
    } else if (max > 15 && max <= 20) {
      lineChart.axisLeft.axisMaximum = 20.5f  //左边Y轴最大值
      addYLine(arrayOfMax20)
    } else if (max > 20 && max <= 25) {
      lineChart.axisLeft.axisMaximum = 25.5f  //左边Y轴最大值
      addYLine(arrayOfMax25)
    } else if (max > 25 && max <= 30) {
      lineChart.axisLeft.axisMaximum = 30.5f  //左边Y轴最大值
      addYLine(arrayOfMax30)
    } else if (max > 30 && max <= 35) {
      lineChart.axisLeft.axisMaximum = 35.5f  //左边Y轴最大值
      addYLine(arrayOfMax35)
    }

    lineChart.setRendererLeftYAxis(MyYAxisLeftRenderer(
        lineChart.viewPortHandler, lineChart.axisLeft,
        lineChart.getTransformer(YAxis.AxisDependency.LEFT)))
  }

  /**
   * 设置普通的折线数据
   *
   * @param returnDashLineDataList
   * @param name
   * @param color
   * @param lineChart
   */
  private fun showLineChart(returnDashLineDataList: List<FingertipPulseData>, name: String, color: Int, lineChart: LineChart) {
    //显示的数据
    val entries = ArrayList<Entry>()
    val title = ArrayList<Entry>()

    //设置数据
    for (i in returnDashLineDataList.indices) {
      val item = returnDashLineDataList[i]
      val pulse = item.pulse
      // A pulse that is not numeric throws NumberFormatException; empty values were already turned
      // into "0" in showViewData.
      val value = java.lang.Float.parseFloat(pulse)
      // x is the list position, not item.time, so points are evenly spaced and the hour is never
      // plotted.
      val entry = Entry(i.toFloat(), value)
      entries.add(entry)          //值
    }

    // 每一个LineDataSet代表一条线
    val lineDataSet = LineDataSet(entries, name)
    lineDataSet.color = color
    lineDataSet.lineWidth = 2f           //设置线宽
    lineDataSet.circleRadius = 0f        //设置焦点圆心的大小
    lineDataSet.highLightColor = color  //高亮的线的颜色
    lineDataSet.circleHoleRadius = 0f    //小原点中心的小空心圆空心的大小
    // Draws the data line as 10-pixel dashes with 10-pixel gaps, starting at phase 0.
    lineDataSet.enableDashedLine(10f, 10f, 0f)      //虚线
    lineDataSet.setDrawHorizontalHighlightIndicator(false)  //隐藏高亮线
    lineDataSet.setDrawCircles(false)   //是否绘制转折点
    lineDataSet.setDrawCircleHole(false) //是否绘制转折点的空心
    lineDataSet.valueTextSize = 10f     //节点的文字
    lineDataSet.setDrawFilled(false)       //是否填充颜色

    //图例的大小
    lineDataSet.formLineWidth = 1f
    lineDataSet.formSize = 15f

    lineDataSet.setDrawValues(false)//是否在拐点处显示数据
    // HORIZONTAL_BEZIER smooths the line between points instead of joining them with straight
    // segments.
    lineDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER

    //组装折线
    val lineData = LineData(lineDataSet)

    //显示的折线
    lineChart.data = lineData
  }

  /**
   * 添加线            一条 or 多条标准线
   *
   * @param arrayOfFloat
   */
  private fun addYLine(arrayOfFloat: FloatArray) {
    // Clears earlier lines first, so repeated binds or bucket changes do not stack reference
    // lines.
    leftYAxis?.removeAllLimitLines()
    val size = arrayOfFloat.size
    for (i in 0 until size) {
      val limitLineOfValue = LimitLine(arrayOfFloat[i])
      limitLineOfValue.lineWidth = 0.5f
      limitLineOfValue.lineColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
      //设置虚线
      limitLineOfValue.enableDashedLine(10f, 10f, 0f)
      //限制线的标签
      limitLineOfValue.label = arrayOfFloat[i].toInt().toString()
      limitLineOfValue.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
      leftYAxis?.addLimitLine(limitLineOfValue)
    }
    // Limit lines are painted beneath the data line so they never cover it.
    leftYAxis?.setDrawLimitLinesBehindData(true)

  }
}
