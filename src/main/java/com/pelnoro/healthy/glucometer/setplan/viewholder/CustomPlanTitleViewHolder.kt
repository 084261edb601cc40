/*
 * Shows the static title row of the custom plan.
 */
package com.pelnoro.healthy.glucometer.setplan.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

/**
 *@Description: 自定义方案title ViewHolder
 **/
@LayoutInject(R.layout.item_custom_plan_title)
class CustomPlanTitleViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<String>(inflater, parent) {
    /**
     * The String data is ignored; the row shows only its inflated layout.
     */
    override fun showViewData(data: String?) {
    }
}
