/*
 * A row that inflates item_order_recorded_adviser and binds nothing from its String data. Its one
 * field, adviserPic, is filled by ViewInject and flagged with ListenClickEvent.
 */
package com.pelnoro.healthy.trading.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_order_recorded_adviser)
class OrderRecordedAdviserViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        MixViewHolder<String>(inflater, parent) {

    @ListenClickEvent
    @ViewInject(R.id.adviserPic)
    var adviserPic:ImageView?=null

    override fun showViewData(data: String?) {
    }
}
