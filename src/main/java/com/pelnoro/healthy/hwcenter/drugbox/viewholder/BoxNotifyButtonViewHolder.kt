/*
 * Row holder for a remind-history button: the bound String is ignored, and the annotations bind
 * the layout and the history text view with its click hook.
 */
package com.pelnoro.healthy.hwcenter.drugbox.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_hardware_box_notify_button)
class BoxNotifyButtonViewHolder(layoutInflater: LayoutInflater?, parentView: ViewGroup?) :
        MixViewHolder<String>(layoutInflater, parentView) {

    /**
     * Binds nothing, so the row looks the same for any data, null included.
     */
    override fun showViewData(data: String?) {

    }

    @ListenClickEvent
    @ViewInject(R.id.remindHistoryTv)
    var remindHistoryTv: TextView? = null

}
