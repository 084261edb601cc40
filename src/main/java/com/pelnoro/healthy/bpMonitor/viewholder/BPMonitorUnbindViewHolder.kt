/*
 * List row for the state where no monitor is bound. It has two buttons marked for click listening,
 * and it ignores the bound String.
 */
package com.pelnoro.healthy.bpMonitor.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_blood_pressure_monitor_unbind)
class BPMonitorUnbindViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<String>(inflater, parent) {

    @ListenClickEvent
    @ViewInject(value = R.id.bind_bindBtn)
    var bindBtn: TextView? = null

    @ListenClickEvent
    @ViewInject(value = R.id.postBtn)
    var postBtn: TextView? = null

    /**
     * Left empty on purpose, since the row's content comes entirely from its layout and no data is
     * applied.
     */
    override fun showViewData(data: String?) {

    }
}
