/*
 * Shows one drug of a reminder as a name and an "x"-prefixed amount. It also sets the name view's
 * margins on each bind, so that one row can carry extra space below it. The data comes from the
 * drugData inside a DrugCenterDrugData, and needMargin picks the spacing.
 */
package com.pelnoro.healthy.hwcenter.drugbox.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.elmetro.appframework.util.SizeUtil
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.hwcenter.drugbox.data.DrugCenterDrugData

@LayoutInject(R.layout.item_hardware_box_notify_item)
class BoxNotifyItemViewHolder(layoutInflater: LayoutInflater?, parentView: ViewGroup?) : MixViewHolder<DrugCenterDrugData>(layoutInflater, parentView) {

    override fun showViewData(data: DrugCenterDrugData?) {
        drugNameTv?.text = data?.drugData?.drugName
        // When data or drugData is null, the Kotlin template prints "xnull"; an amount of 2 shows
        // "x2".
        amountTv?.text = "x${data?.drugData?.amount}"
        // Needs a non-null item: unlike the lines above, data!! throws on null.
        if (data!!.needMargin) {
            // New LayoutParams are built on every bind, so a holder bound again never keeps an
            // earlier row's margins. Both branches use 15dp start, 8dp top and weight 1, and they
            // differ only in the bottom margin, which is 20dp here.
            var lpFirst = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lpFirst.setMargins(SizeUtil.dipToPx(HealthyApplication.get(), 15f), SizeUtil.dipToPx(HealthyApplication.get(), 8f), 0, SizeUtil.dipToPx(HealthyApplication.get(), 20f))
            lpFirst.weight = 1f
            drugNameTv?.layoutParams = lpFirst
        } else {
            var lpFirst = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // A zero bottom margin clears any 20dp set by an earlier bind with needMargin.
            lpFirst.setMargins(SizeUtil.dipToPx(HealthyApplication.get(), 15f), SizeUtil.dipToPx(HealthyApplication.get(), 8f), 0, 0)
            lpFirst.weight = 1f
            drugNameTv?.layoutParams = lpFirst
        }
    }

    @ViewInject(R.id.drugNameTv)
    var drugNameTv: TextView? = null


    @ViewInject(R.id.amountTv)
    var amountTv: TextView? = null


}
