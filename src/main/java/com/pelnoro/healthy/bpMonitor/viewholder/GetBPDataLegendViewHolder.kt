/*
 * Shows the blood-pressure legend row from its fixed layout; showViewData ignores the string it
 * receives, so binding leaves the row unchanged.
 */
package com.pelnoro.healthy.bpMonitor.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_get_blood_pressure_legend)
class GetBPDataLegendViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<String>(inflater, parent) {
    override fun showViewData(data: String?) {
    }
}
