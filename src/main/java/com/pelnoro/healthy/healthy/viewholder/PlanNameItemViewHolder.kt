/*
 * Binds one drug row of the reminder plan list, showing the drug name and setting the row height
 * from isLast. The final drug of a plan gets 25dp, which leaves a gap before the next plan, and
 * all other rows get 20dp.
 */
package com.pelnoro.healthy.healthy.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.elmetro.appframework.util.SizeUtil
import com.pelnoro.healthy.R
import com.pelnoro.healthy.healthy.data.PlanListData

@LayoutInject(R.layout.item_plan_name)
class PlanNameItemViewHolder(inflater: LayoutInflater,
                             parent: ViewGroup) : MixViewHolder<PlanListData>(inflater, parent) {

    @ViewInject(R.id.itemLayout)
    var itemLayout: LinearLayout? = null
    @ViewInject(R.id.drugNameTv)
    var drugNameTv: TextView? = null

    override fun showViewData(data: PlanListData?) {
        if (drugNameTv != null) {
            drugNameTv!!.text = data?.drugName
        }
        // data and itemLayout must be non-null here. The height is changed on the existing
        // layoutParams in place, not by assigning new params.
        if (data!!.isLast) {
            itemLayout!!.layoutParams.height =
                    SizeUtil.dipToPx(get().itemView.context, 25f)
        } else {
            itemLayout!!.layoutParams.height =
                    SizeUtil.dipToPx(get().itemView.context, 20f)
        }
    }
}
