/*
 * A row that inflates item_order_recorded_info and ignores its String data. Its only field,
 * returnBtn, is filled by ViewInject and marked with ListenClickEvent.
 */
package com.pelnoro.healthy.trading.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_order_recorded_info)
class OrderRecordedInfoViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        MixViewHolder<String>(inflater, parent) {

    @ListenClickEvent
    @ViewInject(R.id.returnBtn)
    var returnBtn:TextView?=null

    override fun showViewData(data: String?) {
    }
}
