/*
 * Draws one day cell of the custom plan grid from a DetectionPlanData. The background flag picks a
 * tinted or white cell colour, and isSelect decides whether the clock marker is shown.
 */
package com.pelnoro.healthy.glucometer.setplan.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.glucometer.setplan.data.DetectionPlanData

/**
 *@Description: 自定义方案-Day内容ViewHOlder
 **/
@LayoutInject(R.layout.item_custom_plan_day_content)
class CustomPlanDayContentViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<DetectionPlanData>(inflater, parent) {

    @ViewInject(R.id.contentTv)
    var contentTv: TextView? = null
    @ViewInject(R.id.clockTv)
    var clockTv: TextView? = null

    override fun showViewData(data: DetectionPlanData?) {
        // data!! throws a NullPointerException when the item is null. A true background uses the
        // tinted colour resource, and false uses white.
        if(data!!.background){
            contentTv?.background = get().itemView.resources.getDrawable(R.color.color_0F7E76F3)
        }else{
            contentTv?.background = get().itemView.resources.getDrawable(R.color.white)
        }
        // GONE, rather than INVISIBLE, removes the clock view from layout when the cell is not
        // selected.
        if(data.isSelect){
            clockTv?.visibility = View.VISIBLE
        }else{
            clockTv?.visibility = View.GONE
        }
    }
}
