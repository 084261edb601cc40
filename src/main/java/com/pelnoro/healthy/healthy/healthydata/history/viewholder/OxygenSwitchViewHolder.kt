/*
 * Draws the header that switches between pulse and oxygen and shows the selected time span.
 * showViewData colors the active button green and the other home_service_text, then writes the
 * span into timeTv.
 */
package com.pelnoro.healthy.healthy.healthydata.history.viewholder

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.healthy.healthydata.history.data.PulseAndOxygenSwitchData

@LayoutInject(R.layout.item_oxygen_switch)
class OxygenSwitchViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<PulseAndOxygenSwitchData>(inflater, parent) {
    @ListenClickEvent
    @ViewInject(R.id.oxygenBtn)
    var oxygenBtn: TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.pulseBtn)
    var pulseBtn:TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.timeTv)
    var timeTv: TextView? = null

    override fun showViewData(data: PulseAndOxygenSwitchData?) {
        //血氧是oxygen 脉搏是pulse
        if(data!!.type == "pulse"){
            pulseBtn?.setTextColor(ContextCompat.getColor(HealthyApplication.get() as Context,R.color.green))
            oxygenBtn?.setTextColor(ContextCompat.getColor(HealthyApplication.get() as Context,R.color.home_service_text))
        }else if(data.type == "oxygen"){
            pulseBtn?.setTextColor(ContextCompat.getColor(HealthyApplication.get() as Context,R.color.home_service_text))
            oxygenBtn?.setTextColor(ContextCompat.getColor(HealthyApplication.get() as Context,R.color.green))
        }
        // Equal ends give a single label, otherwise both are joined with a hyphen. For example,
        // start "A" and end "A" show "A", while "A" and "B" show "A-B".
        if(data.start.equals(data.end)){
            timeTv?.text = data.start
        }else{
            timeTv?.text = data.start + "-" + data.end
        }

    }
}
