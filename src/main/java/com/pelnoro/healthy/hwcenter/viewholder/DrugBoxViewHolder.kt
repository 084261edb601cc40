/*
 * Binds the row for a bound pill box. The name and icon are fixed. Connection and battery state
 * come from viewModel's box LiveData rather than from the bound data, so viewModel must be
 * assigned before binding, and the row only changes when it is bound again.
 */
package com.pelnoro.healthy.hwcenter.viewholder

import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.hwcenter.HardwareCenterViewModel
import com.pelnoro.healthy.hwcenter.data.BindDeviceData

@LayoutInject(R.layout.item_my_drug_box)
class DrugBoxViewHolder(
    inflater: LayoutInflater?,
    parent: ViewGroup?
): MixViewHolder<BindDeviceData>(inflater, parent) {

    @ListenClickEvent
    @ViewInject(R.id.mainLayout)
    var mainLayout: ConstraintLayout? = null
    @ViewInject(R.id.myDeviceIcon)
    var myDeviceIcon: ImageView? = null
    @ViewInject(R.id.myDeviceModel)
    var myDeviceModel: TextView? = null
    @ViewInject(R.id.boxStateLayout)
    var boxStateLayout: LinearLayout? = null
    @ViewInject(R.id.myDeviceName)
    var myDeviceName: TextView? = null
    @ViewInject(R.id.myDeviceState)
    var myDeviceState: TextView? = null
    @ViewInject(R.id.bleTv)
    var bleTv: TextView? = null
    @ViewInject(R.id.batteryTv)
    var batteryTv: TextView? = null

    /**
     * If this is left null, the row always shows the disconnected state.
     */
    var viewModel: HardwareCenterViewModel? = null

    /**
     * The data argument is never read, so every pill box row looks the same apart from the box
     * state.
     */
    override fun showViewData(data: BindDeviceData?) {
        myDeviceName?.text = "智能药盒"
        myDeviceIcon?.setImageDrawable(
            get().itemView.resources.getDrawable(R.mipmap.my_device_box_icon))
        myDeviceModel?.visibility = View.VISIBLE
        boxStateLayout?.visibility = View.VISIBLE
        myDeviceState?.visibility = View.VISIBLE

        // Reads the current value once without observing it, so a later change in the connection
        // shows only after a rebind.
        val connectValue = viewModel?.getBoxLiveData()?.value
        if(connectValue?.isConnect == true){
            bleTv?.isEnabled = true
            // A battery of 40 falls in 26..50 and gets battery_mid; 0 or any value above 100
            // matches no branch and keeps whatever background the recycled view already had.
            when(connectValue!!.battery){
                in 1..25 -> batteryTv?.background = get().itemView.resources.getDrawable(R.mipmap.battery_low)
                in 26..50 -> batteryTv?.background = get().itemView.resources.getDrawable(R.mipmap.battery_mid)
                in 51..75 -> batteryTv?.background = get().itemView.resources.getDrawable(R.mipmap.battery_well)
                in 76..100 -> batteryTv?.background = get().itemView.resources.getDrawable(R.mipmap.battery_full)
            }
        }else{
            batteryTv?.background = get().itemView.resources.getDrawable(R.mipmap.battery_none)
            bleTv?.isEnabled = false
        }
    }
}
