/*
 * A fixed header row for the order-confirmation list: it inflates item_order_confirmation_top
 * through LayoutInject and does nothing with the String it receives.
 */
package com.pelnoro.healthy.trading.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_order_confirmation_top)
class OrderConfirmationTopViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        MixViewHolder<String>(inflater, parent) {

    override fun showViewData(data: String?) {
    }
}
