/*
 * Fills one history row from a RespondPulseData record. The record time, the oxygen value and the
 * pulse value go into their text views. Each value's exception label is shown only when its status
 * string is "-1". A null record blanks all three texts and hides both labels.
 */
package com.pelnoro.healthy.healthy.healthydata.history.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.healthy.healthydata.history.data.RespondPulseData

@LayoutInject(R.layout.item_oxygen_data)
class OxygenDataViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<RespondPulseData>(inflater, parent) {

    @ViewInject(R.id.recordTimeTv)
    var recordTimeTv: TextView? = null

    @ViewInject(R.id.oxygenTv)
    var oxygenTv: TextView? = null

    @ViewInject(R.id.oxygenException)
    var oxygenException: TextView? = null

    @ViewInject(R.id.pbmTv)
    var pbmTv: TextView? = null

    @ViewInject(R.id.pbmException)
    var pbmException: TextView? = null

    override fun showViewData(data: RespondPulseData?) {
        recordTimeTv?.text = data?.recordTime
        oxygenTv?.text = data?.oxygenData
        // Any other status, null included, hides the label; GONE rather than INVISIBLE, so the
        // label takes no space.
        if(data?.oxygenStatus == "-1"){
            oxygenException?.visibility = View.VISIBLE
        }else{
            oxygenException?.visibility = View.GONE
        }
        pbmTv?.text = data?.pulseData
        if(data?.pulseStatus == "-1"){
            pbmException?.visibility = View.VISIBLE
        }else{
            pbmException?.visibility = View.GONE
        }
    }
}
