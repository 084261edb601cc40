/*
 * Shows the period selector row of the report: day, week and month tabs plus a date range text.
 * These four views carry ListenClickEvent, so taps are routed through the framework rather than
 * handled here. showViewData formats the range from data.time and highlights the tab that matches
 * data.flag.
 */
package com.pelnoro.healthy.bpMonitor.report.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.bpMonitor.history.data.RespondSearchTimeData
import com.pelnoro.healthy.bpMonitor.report.data.TimeLineData

/**
 * <p>description：血压测量报告数据页面时间轴 </P>
 */
@LayoutInject(R.layout.item_blood_pressure_monitor_report_timeline)
class BPMonitorReportDataTimeLineViewHolder(inflater: LayoutInflater,
                                            parent: ViewGroup
) : MixViewHolder<TimeLineData>(inflater, parent) {

    @ListenClickEvent
    @ViewInject(R.id.dayTv)
    var dayTv: TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.weekTv)
    var weekTv: TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.monthTv)
    var monthTv: TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.timeTv)
    var timeTv: TextView? = null

    @ViewInject(R.id.dayLine)
    var dayLine: View? = null
    @ViewInject(R.id.weekLine)
    var weekLine: View? = null
    @ViewInject(R.id.monthLine)
    var monthLine: View? = null

    override fun showViewData(data: TimeLineData?) {
        // Both data and data.time must be non-null, since the non-null assertion throws otherwise.
        val time: RespondSearchTimeData = data?.time!!

        if (!time.startDay.equals("") && !time.endDay.equals("")) {
            // A range that starts and ends on the same day collapses to a single date.
            if (time.startDay.equals(time.endDay)) {
                timeTv?.text = (time.startDay)?.replace("-", ".")
            } else {
                // substring(5) drops the first five characters of the dotted end day. An end value
                // shaped like YYYY.MM.DD is therefore shown as MM.DD after the full start date.
                timeTv?.text = (time.startDay)?.replace("-", ".") + "-" + (time.endDay)?.replace("-", ".")?.substring(5)
            }
        } else {
            // If only one bound is empty, a non-empty start is shown alone. An empty start shows a
            // prompt asking the user to pick a date.
            if (time.startDay != "") {
                timeTv?.text = (time.startDay)?.replace("-", ".")
            } else if (time.startDay == "") {
                timeTv?.text = "请选择日期"
            }
        }

        // Every tab is reset to grey with its underline hidden before one is highlighted, so at
        // most one tab appears selected.
        dayTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_gray))
        weekTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_gray))
        monthTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_gray))
        dayLine?.visibility = View.GONE
        weekLine?.visibility = View.GONE
        monthLine?.visibility = View.GONE

        // Flags 0 and 1 both select the day tab. Any value other than 0 to 3, including null,
        // leaves every tab grey.
        when (data?.flag) {
            0,1 -> {
                dayTv?.setTextColor(get().itemView.resources.getColor(R.color.green))
                dayLine?.visibility = View.VISIBLE
            }
            2 -> {
                weekTv?.setTextColor(get().itemView.resources.getColor(R.color.green))
                weekLine?.visibility = View.VISIBLE
            }
            3 -> {
                monthTv?.setTextColor(get().itemView.resources.getColor(R.color.green))
                monthLine?.visibility = View.VISIBLE
            }
        }
    }

}
