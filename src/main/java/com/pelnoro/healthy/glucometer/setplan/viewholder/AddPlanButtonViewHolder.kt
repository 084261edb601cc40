/*
 * Shows the add-plan button row from the layout named in LayoutInject, with no field bindings.
 */
package com.pelnoro.healthy.glucometer.setplan.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

/**
 *@Description: 添加方案按钮ViewHolder
 **/
@LayoutInject(R.layout.item_random_add_plan_button)
class AddPlanButtonViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<String>(inflater, parent) {
    /**
     * The String data is ignored, so every bind leaves the row as inflated.
     */
    override fun showViewData(data: String?) {
    }
}
