/*
 * Shows a device's connection state as text on a clickable row in a mixed list. showViewData first
 * sets the text from the bound String, parsed as an Int state code, then subscribes deviceObserver
 * to the view model's deviceLiveData so later state changes relabel the same TextView. The
 * subscription happens only when both viewModel and lifecycleOwner are non-null at bind time, so
 * viewModel must be assigned before binding.
 */
package com.pelnoro.healthy.hwcenter.iguard.viewholder

import android.arch.lifecycle.Observer
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.hwcenter.iguard.IGuardDataHomeViewModel
import com.pelnoro.healthy.hwcenter.iguard.data.IGuardDataHomeDeviceStateType

@LayoutInject(R.layout.item_i_guard_data_home_device_state)
class IGuardDataHomeDeviceStateViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    MixViewHolder<String>(inflater, parent) {
    @ViewInject(R.id.stateTv)
    @ListenClickEvent
    lateinit var stateTv: TextView
    var viewModel: IGuardDataHomeViewModel? = null
    /**
     * Kept as a single instance so each bind can remove it before observing again. A null value
     * leaves the text unchanged, and only the offline code maps to the offline label here, while
     * the bind path also treats noResult as offline.
     */
    private val deviceObserver = object : Observer<Int> {
        override fun onChanged(t: Int?) {
            t?.let {
                if (it == IGuardDataHomeDeviceStateType.offline) {
                    stateTv.text = "离线 >"
                } else {
                    stateTv.text = "在线 >"
                }
            }
        }
    }

    override fun showViewData(data: String?) {
        if (data == null) {
            stateTv.text = "离线 >"
        } else {
            // A non-numeric string makes parseInt throw NumberFormatException.
            stateTv.text = if (Integer.parseInt(data) == IGuardDataHomeDeviceStateType.offline || Integer.parseInt(data) == IGuardDataHomeDeviceStateType.noResult) {
                "离线 >"
            } else {
                "在线 >"
            }
        }

        // Removing before observing lets the holder re-register even when the lifecycle owner
        // differs between binds, which LiveData rejects for an observer that is already attached.
        lifecycleOwner?.let { lifecycleOwner ->
            viewModel?.deviceLiveData?.removeObserver(deviceObserver)
            viewModel?.deviceLiveData?.observe(lifecycleOwner, deviceObserver)
        }
    }
}
