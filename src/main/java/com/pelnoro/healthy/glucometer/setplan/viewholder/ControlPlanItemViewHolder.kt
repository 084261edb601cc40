/*
 * Fills one blood-glucose control plan row from a ControlPlanData. It writes the goal range, the
 * recommended range and a Chinese label for the time tag into three TextViews bound by ViewInject.
 */
package com.pelnoro.healthy.glucometer.setplan.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.glucometer.setplan.data.ControlPlanData

/**
 *@Description: 控糖方案ViewHolder
 **/
@LayoutInject(R.layout.item_control_plan)
class ControlPlanItemViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<ControlPlanData>(inflater, parent) {
    @ViewInject(R.id.setValueTv)
    var setValueTv: TextView? = null

    @ViewInject(R.id.suggestValueTv)
    var suggestValueTv: TextView? = null

    @ViewInject(R.id.timeTv)
    var timeTv: TextView? = null
    override fun showViewData(data: ControlPlanData?) {
        // A null item is skipped, so the views keep whatever they showed before.
        if (data != null) {
            // Joins the bounds with " - "; for example, goalMin 4.4 and goalMax 7.0 show as "4.4 -
            // 7.0".
            setValueTv?.text = "${data.goalMin} - ${data.goalMax}"
            suggestValueTv?.text = "推荐值：${data.recommendMin} - ${data.recommendMax}"
            // Five tags map to labels: random, before meals, after meals, dawn and before sleep.
            // Any other value leaves timeTv unchanged.
            when(data.timeTag){
                "random" -> { timeTv?.text = "随机"}
                "bMeals" -> { timeTv?.text = "餐前" }
                "eMeals" -> { timeTv?.text = "餐后" }
                "dawn" -> { timeTv?.text = "凌晨" }
                "bSleep" -> { timeTv?.text = "睡前" }
            }
        }
    }
}
