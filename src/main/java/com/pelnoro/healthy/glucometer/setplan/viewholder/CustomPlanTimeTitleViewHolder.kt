/*
 * Shows the static time-title row of the custom plan.
 */
package com.pelnoro.healthy.glucometer.setplan.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

/**
 *@Description: 自定义方案TimeTitle ViewHolder
 **/
@LayoutInject(R.layout.item_custom_plan_time_title)
class CustomPlanTimeTitleViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<String>(inflater, parent) {
    /**
     * Nothing is bound, so the layout's own content is shown for any data.
     */
    override fun showViewData(data: String?) {
    }
}
