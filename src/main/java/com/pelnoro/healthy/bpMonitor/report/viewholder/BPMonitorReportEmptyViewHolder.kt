/*
 * Placeholder row for a report with no data; its static layout alone conveys the empty state.
 */
package com.pelnoro.healthy.bpMonitor.report.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

/**
 * <p>description：血压测量报告数据空状态 </P>
 */
@LayoutInject(R.layout.item_blood_pressure_monitor_report_empty)
class BPMonitorReportEmptyViewHolder(inflater: LayoutInflater,
                                     parent: ViewGroup
) : MixViewHolder<String>(inflater, parent) {
    /**
     * Binding does nothing, and the String data is ignored.
     */
    override fun showViewData(data: String?) {

    }
}
