/*
 * Recycle-bin row for BindDeviceData. The framework injects the root, icon, name and recycle-code
 * views by id from item_my_recycle_bin. Only the root and the recycle-code area are marked for
 * click handling, so those are the two click targets this row exposes.
 */
package com.pelnoro.healthy.hwcenter.viewholder

import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.hwcenter.data.BindDeviceData

@LayoutInject(R.layout.item_my_recycle_bin)
class RecycleBinViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    MixViewHolder<BindDeviceData>(inflater, parent) {

    @ViewInject(R.id.mainLayout)
    @ListenClickEvent
    var mainLayout: ConstraintLayout? = null

    @ViewInject(R.id.myDeviceIcon)
    var myDeviceIcon: ImageView? = null

    @ViewInject(R.id.myDeviceName)
    var myDeviceName: TextView? = null

    /**
     * This is the second click target next to mainLayout, so a handler can tell the two apart by
     * view.
     */
    @ViewInject(R.id.recycleCodeBg)
    @ListenClickEvent
    var recycleCodeBg: LinearLayout? = null

    override fun showViewData(data: BindDeviceData?) {
        println("")
    }


}
