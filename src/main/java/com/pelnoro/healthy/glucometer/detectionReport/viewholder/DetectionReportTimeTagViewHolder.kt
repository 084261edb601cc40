/*
 * Shows a single time-tag row. The incoming tag string is turned into display text by
 * TagUtil.tagToString, and both text views are marked with ListenClickEvent.
 */
package com.pelnoro.healthy.glucometer.detectionReport.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.glucometer.util.TagUtil

@LayoutInject(R.layout.item_detection_report_time_tag)
class DetectionReportTimeTagViewHolder(inflater: LayoutInflater, parent: ViewGroup)
    : MixViewHolder<String>(inflater, parent) {

    @ListenClickEvent
    @ViewInject(R.id.timeTagTv)
    var timeTagTv: TextView? = null
    @ListenClickEvent
    @ViewInject(R.id.arrowTv)
    var arrowTv: TextView? = null

    override fun showViewData(data: String?) {
        // arrowTv is never written here, so it keeps whatever its layout defines.
        timeTagTv?.let { it.text = TagUtil.tagToString(data)}
    }
}
