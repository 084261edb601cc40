/*
 * Binds the hardware-center shortcut row. The notify shortcut always navigates to the /Remind/Home
 * route. The device, find and test shortcuts are enabled only while the box data read from
 * viewModel reports a connection. viewModel must be assigned before showViewData runs, or all
 * three stay disabled.
 */
package com.pelnoro.healthy.hwcenter.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.hwcenter.HardwareCenterViewModel

@LayoutInject(R.layout.item_shortcut)
class ShortcutsViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    MixViewHolder<String>(inflater, parent) {

    @ViewInject(R.id.scDevice)
    @ListenClickEvent
    var scDevice: TextView? = null

    @ViewInject(R.id.scFind)
    @ListenClickEvent
    var scFind: TextView? = null

    @ViewInject(R.id.scNotify)
    var scNotify: TextView? = null

    @ViewInject(R.id.scTest)
    @ListenClickEvent
    var scTest: TextView? = null

    /**
     * Set from outside. It is read only during showViewData, so a change in connection state shows
     * only after the next bind.
     */
    var viewModel: HardwareCenterViewModel? = null

    override fun showViewData(data: String?) {

        // scNotify has no ListenClickEvent, so its listener is set here and replaced on each bind.
        scNotify?.setOnClickListener() {
            ARouter.getInstance().build("/Remind/Home").navigation()
        }

        // Using ?: false turns a null viewModel, box value or isConnect into the disconnected
        // case.
        if (viewModel?.getBoxLiveData()?.value?.isConnect?:false){
            scFind?.isEnabled=true
            scDevice?.isEnabled=true
            scTest?.isEnabled=true
        }else{
            scFind?.isEnabled=false
            scDevice?.isEnabled=false
            scTest?.isEnabled=false
        }


    }

}
