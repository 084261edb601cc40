/*
 * Shows the represcribe prompt and its button. The row takes no data, and the button is marked
 * ListenClickEvent for click handling.
 */
package com.pelnoro.healthy.trading.prescription.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

/**
 * 处方重开的操作和提示
 */
@LayoutInject(R.layout.item_my_prescription_represcribe)
class PrescriptionReprescribeViewHolder(inflater: LayoutInflater?, parent: ViewGroup?)
    :MixViewHolder<Any>(inflater, parent) {

    @ViewInject(R.id.prescribeBtn)
    @ListenClickEvent
    var prescribeBtn: TextView? = null

    /**
     * Nothing is bound here, so the row shows only what its layout defines.
     */
    override fun showViewData(data: Any?) {
    }
}
