/*
 * Binds the title row, whose content is fixed by item_oxygen_title. showViewData does nothing with
 * the string it gets, so binding changes nothing.
 */
package com.pelnoro.healthy.healthy.healthydata.history.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_oxygen_title)
class OxygenTitleViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<String>(inflater, parent){
    override fun showViewData(data: String?) {

    }

}
