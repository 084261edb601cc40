/*
 * Passes the RecyclerView and view-type mapper straight to BaseMultiAdapter and adds no behaviour
 * of its own.
 */
package com.pelnoro.healthy.glucometer

import android.support.v7.widget.RecyclerView

import com.elmetro.appframework.IViewHolderType
import com.pelnoro.healthy.base.BaseMultiAdapter

class BloodGlucoseHomeAdapter(recyclerView: RecyclerView, viewHolderType: IViewHolderType?) : BaseMultiAdapter(recyclerView, viewHolderType) {

}
