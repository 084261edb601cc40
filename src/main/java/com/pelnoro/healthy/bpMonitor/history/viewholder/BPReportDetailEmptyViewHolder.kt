/*
 * Placeholder row that inflates the empty-state layout of the report detail list; showViewData
 * ignores the String it is handed.
 */
package com.pelnoro.healthy.bpMonitor.history.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_bp_report_detail_empty)
class BPReportDetailEmptyViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<String>(inflater, parent) {
    override fun showViewData(data: String?) {

    }
}
