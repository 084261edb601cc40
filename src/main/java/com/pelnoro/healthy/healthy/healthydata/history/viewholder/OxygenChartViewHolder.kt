/*
 * Binds one ChartData item into a line chart that shows either pulse rate or blood oxygen
 * readings. showViewData turns each respondChartData entry into one entry in each of two
 * FingertipPulseData lists. It then calls initChart to set up the axes, labels and reference
 * lines, and showLineChart to build the single data set with per-point colours. Last come a
 * gradient fill and a marker view. The order matters: initChart reads pulseChartList, the fill
 * needs the data set that showLineChart assigns, and the marker setters read leftYAxis, which
 * initChart stores.
 */
package com.pelnoro.healthy.healthy.healthydata.history.viewholder

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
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
import com.pelnoro.healthy.customview.OxygenChartMarkView
import com.pelnoro.healthy.customview.PulseChartMarkView
import com.pelnoro.healthy.healthy.data.FingertipPulseData
import com.pelnoro.healthy.healthy.healthydata.history.data.ChartData
import com.pelnoro.healthy.util.DateUtil

@LayoutInject(R.layout.item_oxygen_chart)
class OxygenChartViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        MixViewHolder<ChartData>(inflater, parent) {

  /**
   * Both lists are cleared and rebuilt on every bind. Their entries share the same time keys, so
   * pulseChartList also drives the x-axis labels when the chart shows oxygen.
   */
  private var oxygenChartList = ArrayList<FingertipPulseData>()
  private var pulseChartList = ArrayList<FingertipPulseData>()

  /**
   * Axis and legend references are filled in by initChart and read later by the marker setters.
   */
  private var xAxis: XAxis? = null
  private var leftYAxis: YAxis? = null
  private var rightYaxis: YAxis? = null
  private var legend: Legend? = null

  @ViewInject(R.id.line_chart)
  var lineChart: LineChart? = null

  /**
   * data must be non-null because of the !! below. The lists are cleared on each bind so a
   * recycled holder does not keep an earlier item's points.
   */
  override fun showViewData(data: ChartData?) {
    var pulseData: FingertipPulseData
    var oxygenData: FingertipPulseData

    pulseChartList.clear()
    oxygenChartList.clear()
    lineChart?.clear()

    var size = data!!.respondChartData.size
    for (i in 0 until size) {
      pulseData = FingertipPulseData()
      pulseData.time = data.respondChartData[i].key
      pulseData.pulse = data.respondChartData[i].pulseData
      pulseChartList.add(pulseData)
      oxygenData = FingertipPulseData()
      oxygenData.time = data.respondChartData[i].key
      var dataItem = data.respondChartData[i].oxygenData
      // oxygen values are capped at 99
      when {
        // parseInt throws NumberFormatException for a value that is not an integer. For example,
        // "100" is stored as "99", while "97" is kept unchanged.
        Integer.parseInt(dataItem) > 99 -> oxygenData.pulse = 99.toString()
        else -> oxygenData.pulse = data.respondChartData[i].oxygenData
      }

      oxygenChartList.add(oxygenData)
    }

    // initChart must run after the lists are filled, because its label count and label formatter
    // read pulseChartList.
    lineChart?.let { initChart(lineChart!!, data.isPulse, data.dateType) }
    when {
      data.isPulse -> lineChart?.let {
        showLineChart(pulseChartList, "脉率表",
                HealthyApplication.get().resources.getColor(R.color.green),
                lineChart!!, true)
      }
      else -> lineChart?.let {
        showLineChart(oxygenChartList, "血氧表",
                HealthyApplication.get().resources.getColor(R.color.purple),
                lineChart!!, false)
      }
    }

    // This must come after showLineChart, since setChartFillDrawable does nothing unless the chart
    // already has a data set.
    setChartFillDrawable(when {
      data.isPulse -> HealthyApplication.get().resources.getDrawable(R.drawable.fade_green)
      else -> HealthyApplication.get().resources.getDrawable(R.drawable.fade_purple)
    })

    when {
      data.isPulse -> setPulseMarkerView()
      else -> setOxygenMarkerView()
    }

  }

  private fun initChart(lineChart: LineChart, isPulse: Boolean, dateType: Int?) {
    // background color
    lineChart.setDrawGridBackground(false)

    // disable border
    lineChart.setDrawBorders(false)

    // Touch stays on while dragging and scaling are off, so a tap can still highlight a point and
    // show the marker.
    lineChart.isDragEnabled = false
    lineChart.setTouchEnabled(true)
    //设置不可双击缩放
    lineChart.isDoubleTapToZoomEnabled = false
    //设置x轴不可缩放
    lineChart.isScaleXEnabled = false
    //设置y轴不可缩放
    lineChart.isScaleYEnabled = false

    // set an alternative background color
    lineChart.setBackgroundColor(Color.WHITE)

    lineChart.extraBottomOffset = 5f

    xAxis = lineChart.xAxis
    leftYAxis = lineChart.axisLeft
    rightYaxis = lineChart.axisRight

    // x axis
    val xAxis = xAxis
    xAxis?.position = XAxis.XAxisPosition.BOTTOM
    xAxis?.granularity = 1f
    xAxis?.setDrawGridLines(false)
    xAxis?.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
    xAxis?.setDrawAxisLine(true)


    xAxis?.yOffset = 5f
    when {
      // A dateType of 1 gives flat, date-only labels. Null or any other value gives labels that
      // include the time, rotated by -40 degrees so they fit.
      dateType == null || dateType != 1 -> xAxis?.labelRotationAngle = -40f
      else -> xAxis?.labelRotationAngle = 0f
    }
    xAxis?.textSize = 7f
    when {
      // With 20 or more points, exactly 20 evenly spaced labels are forced. With fewer, one label
      // is requested per point, so 7 points ask for 7 labels.
      pulseChartList.size >= 20 -> xAxis?.setLabelCount(20, true)//最多显示20个标签
      else -> xAxis?.setLabelCount(pulseChartList.size)
    }

    xAxis?.valueFormatter = object : IAxisValueFormatter {
      override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        // The x value is the point index assigned in showLineChart. Indexes outside the list get
        // an empty label.
        val index = value.toInt()

        if (index >= 0 && index < pulseChartList.size) {
          val time: String = pulseChartList[index].time
          when {
            dateType == null || dateType != 1 -> return DateUtil.formatPulseDate(time)
            else -> return DateUtil.formatPulseOnlyDate(time)
          }
        }
        return ""
      }
    }


    // y axis range
    when {
      isPulse -> {
        leftYAxis?.axisMinimum = 20f
        leftYAxis?.axisMaximum = 170f
      }
      else -> {
        leftYAxis?.axisMinimum = 85f
        leftYAxis?.axisMaximum = 100f
      }
    }



    leftYAxis?.setDrawGridLines(true)
    leftYAxis?.setDrawAxisLine(true)
    leftYAxis?.textColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
    leftYAxis?.gridColor = HealthyApplication.get().resources.getColor(R.color.line_color_2)
    leftYAxis?.enableGridDashedLine(10f, 10f, 0f)
    // Forcing 4 labels spreads them evenly over the fixed range: 20, 70, 120 and 170 for pulse, or
    // 85, 90, 95 and 100 for oxygen.
    leftYAxis?.setLabelCount(4, true)
    // Passing null makes the library fall back to its default formatter. The marker views later
    // read that formatter.
    leftYAxis?.valueFormatter = null

    rightYaxis?.isEnabled = false
    rightYaxis?.setDrawGridLines(false)

    legend = lineChart.legend
    legend?.isEnabled = false
    val description = Description()
    description.isEnabled = false
    lineChart.description = description

    lineChart.top = 0


    // Old limit lines are removed first, so rebinding a recycled holder does not pile up reference
    // lines.
    leftYAxis?.removeAllLimitLines()

    // For pulse, the dashed lines at 60 and 100 mark the band that showLineChart treats as normal.
    // For oxygen, the single line at 95 marks its threshold.
    when {
      isPulse -> {
        val ll = LimitLine(100f)
        ll.lineWidth = 0.5f
        ll.lineColor = HealthyApplication.get().resources.getColor(R.color.limited_line_color)
        ll.enableDashedLine(10f, 10f, 0f)
        leftYAxis?.addLimitLine(ll)

        val ll1 = LimitLine(60f)
        ll1.lineWidth = 0.5f
        ll1.lineColor = HealthyApplication.get().resources.getColor(R.color.limited_line_color)
        ll1.enableDashedLine(10f, 10f, 0f)
        leftYAxis?.addLimitLine(ll1)
      }
      else -> {
        val ll2 = LimitLine(95f)
        ll2.lineWidth = 0.5f
        ll2.lineColor = HealthyApplication.get().resources.getColor(R.color.limited_line_color)
        ll2.enableDashedLine(10f, 10f, 0f)
        leftYAxis?.addLimitLine(ll2)
      }
    }


  }

  /**
   * Each point's x value is its index in dataList and its y value is the parsed reading. One
   * circle colour is picked per point, and the single data set replaces the chart's data.
   */
  private fun showLineChart(dataList: List<FingertipPulseData>, name: String, color: Int, lineChart: LineChart, isPulse: Boolean) {
    var entries = ArrayList<Entry>()
    var pulseStr: String
    var circleColor: Int
    var circleColorsList = ArrayList<Int>()
    for (i in 0 until dataList.size) {
      pulseStr = dataList[i].pulse
      // parseFloat throws on text that is not a number, which aborts the whole bind.
      var point = java.lang.Float.parseFloat(pulseStr)
      entries.add(Entry(i.toFloat(), point))
    }

    var lineDataSet = LineDataSet(entries, name)
    lineDataSet.color = color

    //find error value
    when {
      isPulse -> {
        for (i in 0 until dataList.size) {
          circleColor = when {
            // A pulse from 60 to 100 inclusive keeps the series colour, while anything else turns
            // orange. For example, 58 is orange and 100 is normal.
            Integer.parseInt(dataList[i].pulse) <= 100 && Integer.parseInt(dataList[i].pulse) >= 60 -> color
            else ->
              HealthyApplication.get().resources.getColor(R.color.text_light_orange)
          }
          circleColorsList.add(circleColor)
        }
      }
      else -> {
        for (oxygenData in dataList) {
          when {
            // Oxygen below 95 is orange. Readings reaching here are at most 99, because
            // showViewData caps them.
            Integer.parseInt(oxygenData.pulse) < 95 -> circleColor = HealthyApplication.get().resources.getColor(R.color.text_light_orange)
            else -> circleColor = color
          }
          circleColorsList.add(circleColor)
        }
      }
    }




        // A single point gets one circle colour using the same thresholds. Otherwise
        // circleColorsList, built in index order, colours each point separately.
        if (isPulse && dataList.size == 1) {
             if(Integer.parseInt(dataList[0].pulse) <= 100 && Integer.parseInt(dataList[0].pulse) >= 60) {
               lineDataSet.setCircleColor(color)
             }else{
               lineDataSet.setCircleColor(HealthyApplication.get().resources.getColor(R.color.text_light_orange))
             }
         }else  if (!isPulse && dataList.size == 1) {
           when{
              Integer.parseInt(dataList[0].pulse)<95 ->lineDataSet.setCircleColor(HealthyApplication.get().resources.getColor(R.color.text_light_orange))
             else -> lineDataSet.setCircleColor(color)
           }
    } else {
      lineDataSet.setCircleColors(circleColorsList)
    }

    lineDataSet.lineWidth = 2f
    lineDataSet.circleRadius = 3f
    lineDataSet.highLightColor = color
    lineDataSet.setDrawHorizontalHighlightIndicator(false)

    when {
      // Above 20 points the circles are hidden, so the out-of-range colouring is only visible for
      // 20 points or fewer. Note that the label rule switches at 20 or more instead.
      dataList.size > 20 -> lineDataSet.setDrawCircles(false)
      else -> lineDataSet.setDrawCircles(true)
    }

    lineDataSet.setDrawCircleHole(true)
    lineDataSet.valueTextSize = 10f
    // Fill starts off here and is switched on later by setChartFillDrawable.
    lineDataSet.setDrawFilled(false)
    lineDataSet.formLineWidth = 1f

    lineDataSet.formSize = 15f

    lineDataSet.setDrawValues(false)
    lineDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER

    var lineData = LineData(lineDataSet)

    lineChart.data = lineData
  }


  /**
   * This changes only the first data set, which is the only one showLineChart creates, and then
   * redraws the chart.
   */
  private fun setChartFillDrawable(drawable: Drawable) {
    if (lineChart != null && lineChart?.data != null && lineChart!!.data!!.dataSetCount > 0) {
      val set = lineChart?.data!!.getDataSetByIndex(0) as LineDataSet
      set.setDrawFilled(true)
      set.fillDrawable = drawable
      lineChart?.invalidate()
    }
  }


  /**
   * leftYAxis!! needs initChart to have run on this holder, and that happens only when lineChart
   * was injected.
   */
  private fun setPulseMarkerView() {
    val mv = PulseChartMarkView(HealthyApplication.get(), leftYAxis!!.valueFormatter)
    // 设置when选择后，显示检测数据
    mv.chartView = lineChart
    lineChart!!.marker = mv
    lineChart?.invalidate()

  }

  /**
   * This works the same way as setPulseMarkerView, using the oxygen marker view instead.
   */
  private fun setOxygenMarkerView() {
    val mv = OxygenChartMarkView(HealthyApplication.get(), leftYAxis!!.valueFormatter)
    // 设置when选择后，显示检测数据
    mv.chartView = lineChart
    lineChart!!.marker = mv
    lineChart?.invalidate()
  }
}
