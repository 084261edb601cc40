/*
 * Static footer row for the prescription page. The layout comes from LayoutInject and binding does
 * nothing, so any data, including null, is accepted.
 */
package com.pelnoro.healthy.trading.prescription.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_my_prescription_bottom)
class PrescriptionBottomItemViewHolder(inflateView: LayoutInflater?, viewGroup: ViewGroup?)
    :MixViewHolder<Any>(inflateView, viewGroup){
    override fun showViewData(data: Any?) {
        /*
        不需要展示任何内容
         */
    }
}
