/*
 * Shows the recycle-bin title bar from the fixed item_recycle_bin_titlebar layout; showViewData
 * ignores the String it receives.
 */
package com.pelnoro.healthy.hwcenter.recyclebin.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_recycle_bin_titlebar)
class RecycleBinTitleBarViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    MixViewHolder<String>(inflater, parent) {

    override fun showViewData(data: String?) {

    }

}
