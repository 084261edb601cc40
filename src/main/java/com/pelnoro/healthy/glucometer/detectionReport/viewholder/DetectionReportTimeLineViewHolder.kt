/*
 * Renders one timeline row of a detection report. It shows the row's date text and marks which of
 * the day, week or month tabs is active. The framework wires up the layout and views from the
 * annotations. showViewData first resets every tab to its inactive color with its underline
 * hidden, then highlights only the tab that matches the row's type, so the order of those two
 * steps matters.
 */
package com.pelnoro.healthy.glucometer.detectionReport.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.glucometer.detectionReport.data.ReportTimeLineData

@LayoutInject(R.layout.item_detection_report_timeline)
class DetectionReportTimeLineViewHolder(inflater: LayoutInflater, parent: ViewGroup)
    : MixViewHolder<ReportTimeLineData>(inflater, parent) {

    /**
     * timeTv and the three tab labels carry ListenClickEvent; the three underline views do not.
     */
    @ListenClickEvent
    @ViewInject(R.id.timeTv)
    var timeTv: TextView? = null
    @ListenClickEvent
    @ViewInject(R.id.dayTv)
    var dayTv: TextView? = null
    @ViewInject(R.id.dayLine)
    var dayLine: View? = null
    @ListenClickEvent
    @ViewInject(R.id.weekTv)
    var weekTv: TextView? = null
    @ViewInject(R.id.weekLine)
    var weekLine: View? = null
    @ListenClickEvent
    @ViewInject(R.id.monthTv)
    var monthTv: TextView? = null
    @ViewInject(R.id.monthLine)
    var monthLine: View? = null

    override fun showViewData(data: ReportTimeLineData?) {
        // Every dash in tagDay becomes a dot, so "x-y" is shown as "x.y".
        timeTv?.let { it.text = data?.tagDay!!.replace("-", ".") }
        // All tabs are reset first so that a reused holder does not keep a previous row's
        // highlight.
        dayTv?.let { it.setTextColor(get().itemView.resources.getColor(R.color.color_A6000000)) }
        weekTv?.let { it.setTextColor(get().itemView.resources.getColor(R.color.color_A6000000)) }
        monthTv?.let { it.setTextColor(get().itemView.resources.getColor(R.color.color_A6000000)) }
        dayLine?.let { it.visibility = View.GONE }
        weekLine?.let { it.visibility = View.GONE }
        monthLine?.let { it.visibility = View.GONE }

        // 日记录 1，周记录 2，月记录 3
        when (data?.tagType) {
            // Any other tagType, including null, leaves all three tabs inactive with their
            // underlines hidden.
            1 -> {
                dayTv?.let { it.setTextColor(get().itemView.resources.getColor(R.color.color_FF7780E7)) }
                dayLine?.let { it.visibility = View.VISIBLE }
            }
            2 -> {
                weekTv?.let { it.setTextColor(get().itemView.resources.getColor(R.color.color_FF7780E7)) }
                weekLine?.let { it.visibility = View.VISIBLE }
            }
            3 -> {
                monthTv?.let { it.setTextColor(get().itemView.resources.getColor(R.color.color_FF7780E7)) }
                monthLine?.let { it.visibility = View.VISIBLE }
            }
        }
    }
}
