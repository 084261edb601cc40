/*
 * Adds nothing to BaseMultiAdapter; it only forwards the RecyclerView and the view-holder mapping.
 */
package com.pelnoro.healthy.bpMonitor.report

import android.support.v7.widget.RecyclerView

import com.elmetro.appframework.IViewHolderType
import com.pelnoro.healthy.base.BaseMultiAdapter

class BPMReportAdapter(recyclerView: RecyclerView, viewHolderType: IViewHolderType) :BaseMultiAdapter(recyclerView, viewHolderType){
}
