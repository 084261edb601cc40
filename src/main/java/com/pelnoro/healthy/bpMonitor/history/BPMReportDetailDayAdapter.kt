/*
 * Another pass-through subclass of BaseMultiAdapter with no overrides; both constructor arguments
 * go unchanged to the base class.
 */
package com.pelnoro.healthy.bpMonitor.history

import android.support.v7.widget.RecyclerView

import com.elmetro.appframework.IViewHolderType
import com.pelnoro.healthy.base.BaseMultiAdapter

class BPMReportDetailDayAdapter(recyclerView: RecyclerView, viewHolderType: IViewHolderType?) : BaseMultiAdapter(recyclerView, viewHolderType)
