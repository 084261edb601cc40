/*
 * Shows the empty-state row for random plans, with an add button.
 */
package com.pelnoro.healthy.glucometer.setplan.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

/**
 *@Description: 随机方案Empty ViewHolder
 **/
@LayoutInject(R.layout.item_random_plan_empty)
class RandomPlanPlanEmptyViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<String>(inflater, parent) {
    /**
     * Marked with ListenClickEvent, so the button is set apart for click handling.
     */
    @ViewInject(R.id.addBtn)
    @ListenClickEvent
    var addBtn: TextView? = null

    /**
     * Nothing is bound; the row looks the same for any data.
     */
    override fun showViewData(data: String?) {
    }
}
