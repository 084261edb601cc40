/*
 * Shows the empty-list row by inflating item_recycle_bin_empty; the Int it is handed is ignored.
 */
package com.pelnoro.healthy.hwcenter.recyclebin.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_recycle_bin_empty)
class RecycleBinEmptyViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    MixViewHolder<Int>(inflater, parent) {

    /**
     * Nothing to bind, because the layout shows fixed content.
     */
    override fun showViewData(data: Int?) {

    }

}
