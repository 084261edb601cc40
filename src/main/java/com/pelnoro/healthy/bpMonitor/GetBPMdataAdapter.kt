/*
 * Multi-type RecyclerView adapter that adds no members to BaseMultiAdapter; everything comes from
 * the base class and the given view-holder type.
 */
package com.pelnoro.healthy.bpMonitor

import android.support.v7.widget.RecyclerView
import com.elmetro.appframework.IViewHolderType
import com.pelnoro.healthy.base.BaseMultiAdapter

class GetBPMdataAdapter(recyclerView: RecyclerView, viewHolderType: IViewHolderType?): BaseMultiAdapter(recyclerView,viewHolderType) {
}
