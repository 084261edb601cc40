/*
 * Shows the empty-report layout as it is. showViewData ignores its String argument, so binding
 * never changes the view.
 */
package com.pelnoro.healthy.bpMonitor.report.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject( R.layout.item_blood_pressure_monitor_report_data_empty)
class BPMonitorReportDataEmptyViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    MixViewHolder<String>(inflater, parent) {
    override fun showViewData(data: String?) {
    }
}
