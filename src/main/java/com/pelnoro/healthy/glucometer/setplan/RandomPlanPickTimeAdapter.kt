/*
 * Adds nothing to BaseMultiAdapter; the RecyclerView and the optional view-holder type pass
 * straight to its constructor.
 */
package com.pelnoro.healthy.glucometer.setplan

import android.support.v7.widget.RecyclerView

import com.elmetro.appframework.IViewHolderType
import com.pelnoro.healthy.base.BaseMultiAdapter

class RandomPlanPickTimeAdapter(recyclerView: RecyclerView, viewHolderType: IViewHolderType?) : BaseMultiAdapter(recyclerView, viewHolderType) {

}
