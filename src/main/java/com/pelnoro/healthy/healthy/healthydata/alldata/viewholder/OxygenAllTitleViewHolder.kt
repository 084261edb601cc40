/*
 * Puts a plain string into the time text view of the row layout named by the annotation.
 */
package com.pelnoro.healthy.healthy.healthydata.alldata.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_oxygen_all_title)
class OxygenAllTitleViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<String>(inflater, parent) {

    @ViewInject(R.id.timeTv)
    var timeTv: TextView? = null

    /**
     * A null string clears the text; if timeTv was never injected, the safe call skips the update.
     */
    override fun showViewData(data: String?) {
        timeTv?.text = data
    }
}
