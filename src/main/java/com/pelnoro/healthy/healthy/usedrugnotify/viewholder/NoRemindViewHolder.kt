/*
 * Shows the item_no_remind layout as a row in a mixed list and binds no data to it.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_no_remind)
class NoRemindViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup) :
    MixViewHolder<Any>(layoutInflater, parent) {
    /**
     * The item is ignored, so the row always shows only its fixed layout.
     */
    override fun showViewData(item: Any?) {
    }
}
