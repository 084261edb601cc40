/*
 * Fills one list row from a record: the record time, the oxygen and pulse values as text, and an
 * exception marker beside each value. Each marker is shown only when its status equals -1 and
 * hidden otherwise, including when the record is null.
 */
package com.pelnoro.healthy.healthy.healthydata.alldata.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.healthy.healthydata.alldata.data.RespondAllSinglePulseData

@LayoutInject(R.layout.item_oxygen_all_data)
class OxygenDataAllViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<RespondAllSinglePulseData>(inflater, parent) {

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

    override fun showViewData(data: RespondAllSinglePulseData?) {
        recordTimeTv?.text = data?.recordTime
        // A null record or value prints as the text "null", because toString on a null receiver
        // returns that word.
        oxygenTv?.text = data?.oxygenData.toString()
        // a status of -1 marks an abnormal reading
        if (data?.oxygenStatus == -1) {
            oxygenException?.visibility = View.VISIBLE
        } else {
            // The marker is hidden explicitly because a reused holder may still show it from an
            // earlier abnormal row.
            oxygenException?.visibility = View.GONE
        }

        pbmTv?.text = data?.pulseData.toString()
        if (data?.pulseStatus == -1) {
            pbmException?.visibility = View.VISIBLE
        } else {
            pbmException?.visibility = View.GONE
        }

    }
}
