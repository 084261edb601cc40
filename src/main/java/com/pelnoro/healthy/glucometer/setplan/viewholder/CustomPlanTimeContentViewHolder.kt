/*
 * Shows one time cell of the custom plan from a DetectionTimeData. It prints the time string and
 * picks a purple or plain border depending on the background flag.
 */
package com.pelnoro.healthy.glucometer.setplan.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.glucometer.setplan.data.DetectionTimeData

/**
 *@Description: 自定义方案TimeContent ViewHolder
 **/
@LayoutInject(R.layout.item_custom_plan_time_content)
class CustomPlanTimeContentViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<DetectionTimeData>(inflater, parent) {
    @ViewInject(R.id.dayTv)
    var dayTv: TextView? = null

    override fun showViewData(data: DetectionTimeData?) {
        // data!! throws a NullPointerException when the item is null.
        dayTv?.text = data!!.time
        // background is nullable; a null value throws here, true selects the purple border
        // drawable, and false selects the plain one.
        if(data!!.background!!){
            dayTv?.background = get().itemView.resources.getDrawable(R.drawable.time_content_border_purple)
        }else{
            dayTv?.background = get().itemView.resources.getDrawable(R.drawable.time_content_border)
        }
    }
}
