/*
 * Placeholder row that inflates a fixed layout and shows no data.
 */
package com.pelnoro.healthy.hwcenter.drugbox.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_hardware_box_notify_none)
class BoxNotifyNoneViewHolder(layoutInflater: LayoutInflater?, parentView: ViewGroup?) :
        MixViewHolder<String>(layoutInflater, parentView) {

    /**
     * Any String, including null, is ignored.
     */
    override fun showViewData(data: String?) {

    }

}
