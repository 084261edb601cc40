/*
 * Shows one overview row of a blood pressure report: systolic, diastolic and pulse values as text.
 * Systolic and diastolic also get a text color and an indicator background chosen by the value's
 * range. showViewData is the only entry point and takes the row's RespondTodayData. A missing
 * value falls back to a grey dash. The view fields are filled through ViewInject annotations and
 * may stay null, so every access uses a safe call.
 */
package com.pelnoro.healthy.bpMonitor.report.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.bpMonitor.report.data.RespondTodayData

/**
 * <p>description：血压测量报告数据页面数据概览 </P>
 */
@LayoutInject(R.layout.item_blood_pressure_monitor_report_overview)
class BPMonitorReportDataOverviewViewHolder(inflater: LayoutInflater,
                                            parent: ViewGroup
) : MixViewHolder<RespondTodayData>(inflater, parent) {

    /**
     * Indicator view for systolic pressure; only its background is set, to an arrow icon or plain
     * white.
     */
    @ViewInject(R.id.hBPIv)
    var hBPIv: TextView? = null

    @ViewInject(R.id.hBPTv)
    var hBPTv: TextView? = null

    @ViewInject(R.id.lBPIv)
    var lBPIv: TextView? = null

    @ViewInject(R.id.lBPTv)
    var lBPTv: TextView? = null

    @ViewInject(R.id.pulseTv)
    var pulseTv: TextView? = null

    override fun showViewData(data: RespondTodayData?) {


        // A non-empty sbp must parse as an integer, because every branch below calls toInt on it.
        if (data?.sbp != null && data.sbp != "") {
            hBPTv?.text = data.sbp.toString()
            // The four ranges cover every integer, so exactly one branch applies. A value of 180
            // or more is red with an up arrow, 135 to 179 is orange with an up arrow, 100 to 134
            // is black with a white background, and below 100 is red with a down arrow. For
            // example, "150" lands in the second branch.
            when {
                data.sbp!!.toInt() >= 180 -> {
                    hBPTv?.setTextColor(get().itemView.resources.getColor(R.color.color_ff0000))
                    hBPIv?.background = get().itemView.resources.getDrawable(R.mipmap.red_up_icon)
                }
                135 <= data.sbp!!.toInt() && 179 >= data.sbp!!.toInt() -> {
                    hBPTv?.setTextColor(get().itemView.resources.getColor(R.color.color_FFA72E))
                    hBPIv?.background = get().itemView.resources.getDrawable(R.mipmap.yellow_up_icon)
                }
                100 <= data.sbp!!.toInt() && 134 >= data.sbp!!.toInt() -> {
                    hBPTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_black))
                    hBPIv?.background = get().itemView.resources.getDrawable(R.color.white)
                }
                data.sbp!!.toInt() < 100 -> {
                    hBPTv?.setTextColor(get().itemView.resources.getColor(R.color.color_ff0000))
                    hBPIv?.background = get().itemView.resources.getDrawable(R.mipmap.red_down_icon)
                }
            }
        } else {
            // A null or empty sbp shows a grey dash and a plain white indicator.
            hBPTv?.text = "-"
            hBPTv?.setTextColor(get().itemView.resources.getColor(R.color.line_color_2))
            hBPIv?.background = get().itemView.resources.getDrawable(R.color.white)
        }

        // The diastolic value has no low range. A value of 100 or more is red, 85 to 99 is orange,
        // and anything else, including values below 85, falls to the black else branch. For
        // example, "70" renders black on white.
        if (data?.dbp != null && data.dbp != "") {
            lBPTv?.text = data.dbp.toString()
            when {
                data.dbp!!.toInt() >= 100 -> {
                    lBPTv?.setTextColor(get().itemView.resources.getColor(R.color.color_ff0000))
                    lBPIv?.background = get().itemView.resources.getDrawable(R.mipmap.red_up_icon)
                }
                85 <= data.dbp!!.toInt() && 99 >= data.dbp!!.toInt() -> {
                    lBPTv?.setTextColor(get().itemView.resources.getColor(R.color.color_FFA72E))
                    lBPIv?.background = get().itemView.resources.getDrawable(R.mipmap.yellow_up_icon)
                }
                else -> {
                    lBPTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_black))
                    lBPIv?.background = get().itemView.resources.getDrawable(R.color.white)
                }
            }
        } else {
            lBPTv?.text = "-"
            lBPTv?.setTextColor(get().itemView.resources.getColor(R.color.line_color_2))
            lBPIv?.background = get().itemView.resources.getDrawable(R.color.white)
        }

        // Pulse is checked through its string form and is shown as-is in black, with no range
        // coloring.
        if (data?.pulse != null && data.pulse.toString() != "") {
            pulseTv?.text = data.pulse.toString()
            pulseTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_black))
        } else {
            pulseTv?.text = "-"
            pulseTv?.setTextColor(get().itemView.resources.getColor(R.color.line_color_2))
        }
    }
}
