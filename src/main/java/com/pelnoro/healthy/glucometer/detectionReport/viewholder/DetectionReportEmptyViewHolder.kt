/*
 * Binds the item_detection_report_empty layout; showViewData ignores its string, so the item shows
 * only that layout's fixed content.
 */
package com.pelnoro.healthy.glucometer.detectionReport.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_detection_report_empty)
class DetectionReportEmptyViewHolder(inflater: LayoutInflater?, parent: ViewGroup?) : MixViewHolder<String>(inflater, parent) {

    override fun showViewData(data: String?) {

    }
}
