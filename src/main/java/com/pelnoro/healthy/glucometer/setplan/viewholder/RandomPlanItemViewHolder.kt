/*
 * Renders a random-plan entry. It shows the plan day with hyphens turned into dots and a list of
 * time tags, each converted by TagUtil.tagToString and joined with " / ".
 */
package com.pelnoro.healthy.glucometer.setplan.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.glucometer.setplan.data.RandomPlanData
import com.pelnoro.healthy.glucometer.util.TagUtil

/**
 *@Description: 随机方案Item
 **/
@LayoutInject(R.layout.item_random_plan_item)
class RandomPlanItemViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<RandomPlanData>(inflater, parent) {
    @ViewInject(R.id.timeTv)
    var timeTv: TextView? = null

    @ViewInject(R.id.contentTv)
    var contentTv: TextView? = null

    override fun showViewData(data: RandomPlanData?) {
        // A null item leaves both views untouched.
        if (data != null) {
            // Each "-" becomes "."; a null planDay gives null text, which shows as empty.
            timeTv?.text = data.planDay?.replace("-", ".")
            var s = ""
            // timeTags!! throws if the list is null, and an empty list yields empty content.
            for (i in 0 until data.timeTags!!.size) {
                // The separator is added only once s is non-empty. Tags a, b and c give "A / B /
                // C". If the first label is empty, though, the second one is appended without a
                // separator.
                if (s == "") {
                    s += TagUtil.tagToString(data.timeTags!![i])
                } else {
                    s += " / ${TagUtil.tagToString(data.timeTags!![i])}"
                }
            }
            contentTv?.text = s
        }
    }
}
