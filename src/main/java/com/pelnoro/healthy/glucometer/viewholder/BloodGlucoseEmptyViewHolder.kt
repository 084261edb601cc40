/*
 * View holder for the empty state of the blood glucose home list, with a fixed layout. helpTv is
 * the only injected view and is marked for click handling, and showViewData does nothing with its
 * data.
 */
package com.pelnoro.healthy.glucometer.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_blood_glucose_home_empty)
class BloodGlucoseEmptyViewHolder (inflater: LayoutInflater, parent: ViewGroup)
    : MixViewHolder<String>(inflater, parent){

    @ViewInject(R.id.helpTv) @ListenClickEvent
    var helpTv :TextView?=null


    override fun showViewData(data: String?) {

    }
}
