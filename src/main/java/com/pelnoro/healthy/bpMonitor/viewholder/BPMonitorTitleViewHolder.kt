/*
 * Binds a TitleData to a title row. It always sets the title text and shows the detail label only
 * when there is detail text to display.
 */
package com.pelnoro.healthy.bpMonitor.viewholder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.data.TitleData

@LayoutInject(R.layout.item_blood_pressure_monitor_title)
class BPMonitorTitleViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<TitleData>(inflater, parent){

    @ViewInject(value=R.id.tv_title)
    var tvTitle: TextView? = null
    @ViewInject(value=R.id.tv_view_detail)
    var tvViewDetail: TextView? = null

    override fun showViewData(data: TitleData?) {
        // The !! throws if the view was not injected. A null data gives the title a null text.
        tvTitle!!.text = data?.title

        // TextUtils.isEmpty is true for both null and "", so a missing data or detail text hides
        // the label with GONE.
        if(!TextUtils.isEmpty(data?.detailText)){
            tvViewDetail!!.text = data?.detailText
            tvViewDetail!!.visibility = View.VISIBLE
        }else{
            tvViewDetail!!.visibility = View.GONE
        }
    }
}
