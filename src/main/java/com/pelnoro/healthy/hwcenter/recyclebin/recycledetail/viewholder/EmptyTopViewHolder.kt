/*
 * Draws the spacer row placed between the summary and the item rows. The layout comes from the
 * annotation, and binding does nothing, so the Int payload is never read.
 */
package com.pelnoro.healthy.hwcenter.recyclebin.recycledetail.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(value = R.layout.item_recycle_bin_detail_empty_top)
class EmptyTopViewHolder(inflater: LayoutInflater, parent: ViewGroup)
    : MixViewHolder<Int>(inflater, parent) {

    @SuppressLint("SetTextI18n")
    override fun showViewData(data: Int?) {

    }
}
