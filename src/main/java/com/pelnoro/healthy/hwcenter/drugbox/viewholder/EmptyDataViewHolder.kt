/*
 * Row that inflates an empty-data layout and binds no data.
 */
package com.pelnoro.healthy.hwcenter.drugbox.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_empty_data)
class EmptyDataViewHolder(layoutInflater: LayoutInflater?, parentView: ViewGroup?) : MixViewHolder<String>(layoutInflater, parentView) {
    /**
     * The String argument is unused, so null is accepted.
     */
    override fun showViewData(data: String?) {

    }
}
