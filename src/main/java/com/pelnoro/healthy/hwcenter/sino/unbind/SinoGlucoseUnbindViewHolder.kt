/*
 * Holds the static unbind card: both buttons are bound by id and marked @ListenClickEvent, and the
 * activity's click listener tells them apart by R.id.bindBtn and R.id.postBtn.
 */
package com.pelnoro.healthy.hwcenter.sino.unbind

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_glucose_monitor_unbind)
class SinoGlucoseUnbindViewHolder : MixViewHolder<String> {
    constructor(inflater: LayoutInflater, parent: ViewGroup) : super(inflater, parent)

    @ViewInject(R.id.bindBtn)
    @ListenClickEvent
    var bindBtn: TextView? = null

    @ViewInject(R.id.postBtn)
    @ListenClickEvent
    var postBtn: TextView? = null


    /**
     * Empty because the card shows no data; the string passed in is ignored.
     */
    override fun showViewData(data: String) {

    }
}
