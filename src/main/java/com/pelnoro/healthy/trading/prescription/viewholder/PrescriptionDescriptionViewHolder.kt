/*
 * Shows a prescription description string in one TextView and writes it again on each bind.
 */
package com.pelnoro.healthy.trading.prescription.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

/**
 * 处方描述
 */
@LayoutInject(R.layout.item_my_prescription_description)
class PrescriptionDescriptionViewHolder(inflater: LayoutInflater?, parent: ViewGroup?)
    :MixViewHolder<String>(inflater, parent) {

    @ViewInject(R.id.descriptionTv)
    var descriptionTv: TextView? = null

    override fun showViewData(data: String?) {
        // A null string leaves the TextView empty, because TextView treats null text as empty.
        descriptionTv?.text = data
    }
}
