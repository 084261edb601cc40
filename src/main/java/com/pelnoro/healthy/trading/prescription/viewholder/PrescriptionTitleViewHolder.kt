/*
 * Binds a PrescriptionTitleData to a title row. It sets the title text, plus a background and top
 * margin chosen by isTopOne.
 */
package com.pelnoro.healthy.trading.prescription.viewholder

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
import com.pelnoro.healthy.trading.prescription.data.PrescriptionTitleData

/**
 * 处方单标题
 */
@LayoutInject(R.layout.item_my_prescription_title)
class PrescriptionTitleViewHolder(inflater: LayoutInflater?, parent: ViewGroup?)
    :MixViewHolder<PrescriptionTitleData>(inflater, parent) {

    @ViewInject(R.id.titleTv)
    var titleTv: TextView? = null
    @ViewInject(R.id.titleLayout)
    var titleLayout: LinearLayout? = null

    /**
     * 处置第一个的时候将上两个角设为圆角
     */
    override fun showViewData(data: PrescriptionTitleData?) {
        // Both branches build new params with a height of 47dp and 15dp side margins. Only the top
        // margin differs: 10dp for the top title and 0 otherwise. A null data item throws at the
        // assertion.
        if (data?.isTopOne!!) {
            // Uses the drawable named for a ten radius top shape, replacing any background left
            // over from an earlier bind.
            titleLayout?.background = HealthyApplication.get().getDrawable(R.drawable.layout_radius_ten_only_top)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtil.dipToPx(HealthyApplication.get(), 47F))
            params.setMargins(SizeUtil.dipToPx(HealthyApplication.get(), 15F),
                    SizeUtil.dipToPx(HealthyApplication.get(), 10F),
                    SizeUtil.dipToPx(HealthyApplication.get(), 15F),
                    0)
            titleLayout?.layoutParams = params
        } else {
            // Titles that are not on top get a plain white background. This resets the rounded
            // background a recycled holder might still show.
            titleLayout?.background = HealthyApplication.get().getDrawable(R.color.white)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtil.dipToPx(HealthyApplication.get(), 47F))
            params.setMargins(SizeUtil.dipToPx(HealthyApplication.get(), 15F),
                    0,
                    SizeUtil.dipToPx(HealthyApplication.get(), 15F),
                    0)
            titleLayout?.layoutParams = params
        }

        titleTv?.text = data?.prescriptionTitle
    }
}
