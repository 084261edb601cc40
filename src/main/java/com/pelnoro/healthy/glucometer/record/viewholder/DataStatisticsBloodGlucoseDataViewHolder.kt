/*
 * Binds one RespondStatisticsPieChartData to a list item. The abnormal and normal counts become
 * two pie entries and two count labels. The entries and two colors then go to PieChartManager to
 * draw a ring chart on the injected PieChart.
 */
package com.pelnoro.healthy.glucometer.record.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieEntry
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.glucometer.record.PieChartManager
import com.pelnoro.healthy.glucometer.record.data.RespondStatisticsPieChartData

@LayoutInject(R.layout.item_blood_glucose_data)
class DataStatisticsBloodGlucoseDataViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<RespondStatisticsPieChartData>(inflater, parent) {
    @ViewInject(R.id.pieChart)
    var pieChart : PieChart ?= null
    @ViewInject(R.id.normalTimesTv)
    var normalTimesTv:TextView ?= null
    @ViewInject(R.id.exceptionTimesTv)
    var exceptionTimesTv : TextView ?= null
    /**
     * Declared as List but built as ArrayList, so showViewData can cast it and refill it in place.
     * It holds the abnormal entry first, then the normal one.
     */
    var yvals: List<PieEntry> = ArrayList<PieEntry>()
    var colors: List<Int> = ArrayList<Int>()
    /**
     * The !! calls throw a NullPointerException if data, unusual or normal is null. For example,
     * unusual 3 and normal 12 give entries 3f and 12f and the texts "12次" and "3次".
     */
    override fun showViewData(data: RespondStatisticsPieChartData?) {
        (yvals as ArrayList<PieEntry>).clear()
        (yvals as ArrayList<PieEntry>).add(PieEntry(data?.unusual!!.toFloat(), "异常"))
        (yvals as ArrayList<PieEntry>).add(PieEntry(data.normal!!.toFloat(), "正常"))
        normalTimesTv?.text = "${data?.normal}次"
        exceptionTimesTv?.text = "${data?.unusual}次"
        (colors as ArrayList<Int>).add(HealthyApplication.get().resources.getColor(R.color.color_FFFFB63D))
        (colors as ArrayList<Int>).add(HealthyApplication.get().resources.getColor(R.color.color_FF2DC772))
        // The colors are appended in entry order: the first resource for abnormal, the second for
        // normal.
        PieChartManager(pieChart).showRingPieChart(yvals, colors)
    }

}
