/*
 * Multi-type list adapter bound to the given RecyclerView, with row types supplied by
 * HealthyDataVHType.
 */
package com.pelnoro.healthy.healthyData

import android.support.v7.widget.RecyclerView

import com.pelnoro.healthy.base.BaseMultiAdapter

class HealthyDataAdapter(recyclerView: RecyclerView) : BaseMultiAdapter(recyclerView, HealthyDataVHType()) {

}
