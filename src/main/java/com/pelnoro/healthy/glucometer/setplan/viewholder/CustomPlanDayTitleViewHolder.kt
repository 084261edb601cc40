/*
 * Shows a single day heading in the custom plan list.
 */
package com.pelnoro.healthy.glucometer.setplan.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

/**
 *@Description: 自定义方案-dayTitle ViewHolder
 **/
@LayoutInject(R.layout.item_custom_plan_day_title)
class CustomPlanDayTitleViewHolder(inflate: LayoutInflater, parent:ViewGroup) : MixViewHolder<String>(inflate, parent) {
    @ViewInject(R.id.dayTv)
    var dayTv: TextView? = null
    override fun showViewData(data: String?) {
        // A null string clears the TextView, since TextView shows null text as empty.
        dayTv?.text = data
    }

}
