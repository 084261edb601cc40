/*
 * Holder for the no-data row: its layout comes from the annotation and binding does nothing.
 */
package com.pelnoro.healthy.bpMonitor.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_get_blood_pressure_empty_data)
class GetBPDataEmptyViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        MixViewHolder<String>(inflater, parent) {

    /**
     * The passed string is ignored entirely.
     */
    override fun showViewData(data: String?) {

    }
}
