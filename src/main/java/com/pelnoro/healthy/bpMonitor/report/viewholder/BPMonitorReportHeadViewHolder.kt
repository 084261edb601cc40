/*
 * Renders the head card of a blood pressure report from one day's systolic (sbp) and diastolic
 * (dbp) strings. The card's background, icon and suggestion text fall into one of four states: no
 * reading, red, yellow or green. The test button shows only when the owning code has set viewModel
 * and that view model holds bound device data, so viewModel must be set before showViewData runs.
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
import com.pelnoro.healthy.bpMonitor.report.BPMReportViewModel
import com.pelnoro.healthy.bpMonitor.report.data.RespondTodayData

@LayoutInject(R.layout.item_blood_pressure_monitor_report_head)
class BPMonitorReportHeadViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<RespondTodayData>(inflater, parent){

    @ViewInject(R.id.icon)
    var icon: View? = null

    @ViewInject(R.id.testBtn)
    @ListenClickEvent
    var testBtn: TextView? = null

    @ViewInject(R.id.background)
    var background: View? = null

    @ViewInject(R.id.suggestTv)
    var suggestTv: TextView? = null

    /**
     * Not injected, so it stays null until assigned from outside; while it is null the test button
     * is hidden.
     */
    var viewModel : BPMReportViewModel? = null

    override fun showViewData(data: RespondTodayData?) {

        // This is checked again on every bind, so a recycled holder picks up the current binding
        // state.
        if(viewModel?.bindDeviceData == null){
            testBtn?.visibility = View.GONE
        } else {
            testBtn?.visibility = View.VISIBLE
        }

        // data must not be null, because the !! throws. If either reading is null or empty, the
        // icon is hidden, the card turns gray and the no-suggestion text is shown.
        if (data!!.sbp.isNullOrEmpty() || data.dbp.isNullOrEmpty()) {
            icon?.visibility = View.GONE
            background?.background = get().itemView.resources.getDrawable(R.drawable.layout_radius_ten_only_top_light_gray)
            suggestTv?.text = "暂无建议"
        }else{

            icon?.visibility = View.VISIBLE

            // Both strings are parsed with toInt, so non-numeric text throws
            // NumberFormatException. The card is red when sbp >= 180, sbp < 100 or dbp >= 100. For
            // example, sbp 95 with dbp 70 is red.
            if (data.sbp!!.toInt() >= 180 || data.sbp!!.toInt() < 100 || data.dbp!!.toInt() >= 100) {
                // RED
                background?.background = get().itemView.resources.getDrawable(R.drawable.layout_radius_ten_only_top_light_red)
                suggestTv?.text = "血压极度异常  建议看医生"
                icon?.background = get().itemView.resources.getDrawable(R.mipmap.icon_bp_bad)

            } else {

                // Past the red check, sbp is 100..179 and dbp is below 100. Yellow covers sbp
                // 135..179 or dbp 85..99. For example, sbp 120 with dbp 90 is yellow through the
                // dbp range alone.
                if (135 <= data.sbp!!.toInt() && 179 >= data.sbp!!.toInt() || 85 <= data.dbp!!.toInt() && 99 >= data.dbp!!.toInt()) {
                    // YELLOW
                    background?.background = get().itemView.resources.getDrawable(R.drawable.layout_radius_ten_only_top_light_yellow)
                    suggestTv?.text = "血压异常 注意观察"
                    icon?.background = get().itemView.resources.getDrawable(R.mipmap.icon_bp_unnormal)
                }
                else if(100 <= data.sbp!!.toInt() && 134 >= data.sbp!!.toInt() && 85 > data.dbp!!.toInt()){

                    // GREEN
                    background?.background = get().itemView.resources.getDrawable(R.drawable.layout_radius_ten_only_top_light_green)
                    // Green is whatever yellow leaves: sbp 100..134 with dbp below 85, such as
                    // 120/80. That leftover covers every remaining case, so one of the two colors
                    // is always applied.
                    suggestTv?.text = "血压正常 恭喜您"
                    icon?.background = get().itemView.resources.getDrawable(R.mipmap.icon_bp_good)

                }

            }

        }

    }

}
