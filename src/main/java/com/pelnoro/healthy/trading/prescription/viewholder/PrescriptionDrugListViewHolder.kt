/*
 * Binds one PrescriptionDrugData to a drug row with its name, form and description. Rows are
 * spaced apart by giving the first drug a smaller top margin than the rest.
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
import com.pelnoro.healthy.trading.prescription.data.PrescriptionDrugData

/**
 * 药品列表二级界面
 */
@LayoutInject(R.layout.item_my_prescription_drug_list)
class PrescriptionDrugListViewHolder(inflater: LayoutInflater?, parent: ViewGroup?)
    :MixViewHolder<PrescriptionDrugData>(inflater, parent) {

    @ViewInject(R.id.drugNameTv)
    var drugNameTv: TextView? = null
    @ViewInject(R.id.drugFormTv)
    var drugFormTv: TextView? = null
    @ViewInject(R.id.drugDesTv)
    var drugDesTv: TextView? = null

    override fun showViewData(data: PrescriptionDrugData?) {
        /*
        第一条药品的上边距较小，之后的药品上边距较大
         */
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // A fresh LayoutParams is built on every bind, so a recycled holder never keeps the margin
        // of its previous item. Null data throws at the isFirst assertion.
        if (data?.isFirst!!) {
            // First drug: left 32dp, top 14dp, right 18dp and bottom 0, each converted to pixels
            // for the current density.
            params.setMargins(SizeUtil.dipToPx(HealthyApplication.get(), 32F),
                    SizeUtil.dipToPx(HealthyApplication.get(), 14F),
                    SizeUtil.dipToPx(HealthyApplication.get(), 18F),
                    0)
            drugNameTv?.layoutParams = params
        } else {
            // Later drugs keep the same sides but use a top of 20dp, so the gap above them is 6dp
            // wider than above the first drug.
            params.setMargins(SizeUtil.dipToPx(HealthyApplication.get(), 32F),
                    SizeUtil.dipToPx(HealthyApplication.get(), 20F),
                    SizeUtil.dipToPx(HealthyApplication.get(), 18F),
                    0)
            drugNameTv?.layoutParams = params
        }
        drugNameTv?.text = data?.drugName
        drugFormTv?.text = data?.form
        drugDesTv?.text = data?.description
    }
}
