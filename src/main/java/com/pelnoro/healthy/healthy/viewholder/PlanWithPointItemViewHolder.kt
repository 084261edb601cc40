/*
 * Binds one PlanData entry to a timeline row made of a time label, a dot icon and two connector
 * lines. showViewData first picks the text colour and dot drawable from the isToday flag, then
 * lets the isFirst flag decide which of line and line2 is visible.
 */
package com.pelnoro.healthy.healthy.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.healthy.data.PlanData

@LayoutInject(R.layout.item_plan_with_point)
class PlanWithPointItemViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<PlanData>(inflater, parent) {

    @ViewInject(R.id.time_tv)
    var timeTv: TextView? = null

    @ViewInject(R.id.point)
    lateinit var point: ImageView
    @ViewInject(R.id.line)
    lateinit var line: View
    @ViewInject(R.id.line2)
    lateinit var line2: View

    override fun showViewData(data: PlanData?) {
        timeTv?.text = data?.planTime

        // isToday is compared with the string "1", so any other value, including a null data or
        // flag, takes the non-today branch.
        if(data?.isToday.equals("1")){
            timeTv?.setTextColor(get().itemView.resources.getColor(R.color.green))
            point!!.background = get().itemView.resources.getDrawable(R.mipmap.home_drug_plan_green_point)

            line!!.visibility = View.GONE
        }else{
            timeTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_black))
            point!!.background = get().itemView.resources.getDrawable(R.mipmap.home_small_green_point)
            line!!.visibility = View.VISIBLE

        }

        // This runs after the isToday branch, so its visibility for line always wins over the one
        // set above; data must be non-null here or the !! throws.
        if (data!!.isFirst) {
            line!!.visibility = View.GONE
            line2!!.visibility = View.VISIBLE
        } else {
            line!!.visibility = View.VISIBLE
            line2!!.visibility = View.GONE
        }
    }
}
