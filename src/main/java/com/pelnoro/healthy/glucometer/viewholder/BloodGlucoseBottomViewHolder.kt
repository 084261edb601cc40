/*
 * View holder for the bottom row of the blood glucose home list, inflated from its layout
 * annotation. It only exposes the two click targets bloodGlucoseDataBg and planBg, and
 * showViewData ignores its String data, so nothing changes per bind.
 */
package com.pelnoro.healthy.glucometer.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_blood_glucose_home_bottom)
class BloodGlucoseBottomViewHolder (inflater: LayoutInflater, parent: ViewGroup)
    : MixViewHolder<String>(inflater, parent) {

    @ViewInject(R.id.bloodGlucoseDataBg) @ListenClickEvent
    var bloodGlucoseDataBg: View?=null
    @ViewInject(R.id.planBg) @ListenClickEvent
    var planBg: View?=null

    override fun showViewData(data: String?) {
    }
}
