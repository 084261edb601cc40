/*
 * Multi-type RecyclerView adapter that adds nothing of its own, so all behaviour comes from
 * BaseMultiAdapter and the possibly null IViewHolderType passed in.
 */
package com.pelnoro.healthy.glucometer.detectionReport

import android.support.v7.widget.RecyclerView

import com.elmetro.appframework.IViewHolderType
import com.pelnoro.healthy.base.BaseMultiAdapter

class DetectionReportAdapter(recyclerView: RecyclerView, iViewHolderType: IViewHolderType?) : BaseMultiAdapter(recyclerView, iViewHolderType) {

}
