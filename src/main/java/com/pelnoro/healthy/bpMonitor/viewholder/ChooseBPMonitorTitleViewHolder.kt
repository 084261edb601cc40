/*
 * Shows one String as the title row of the monitor-choice list. The only work is assigning that
 * string to the title view.
 */
package com.pelnoro.healthy.bpMonitor.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_choose_blood_pressure_monitor_title)
class ChooseBPMonitorTitleViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<String>(inflater, parent) {

    @ViewInject(value = R.id.tv_title)
    var tvTitle : TextView?= null

    override fun showViewData(data: String?) {
        // A null data sets a null text, and the !! throws if tvTitle was never injected.
        tvTitle!!.text = data
    }
}
