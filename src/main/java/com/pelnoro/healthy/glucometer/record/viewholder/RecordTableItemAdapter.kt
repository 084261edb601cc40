/*
 * Declares a RecyclerView adapter that adds nothing to BaseMultiAdapter and passes the recycler
 * view and view holder type straight through.
 */
package com.pelnoro.healthy.glucometer.record.viewholder

import android.support.v7.widget.RecyclerView
import com.elmetro.appframework.IViewHolderType
import com.pelnoro.healthy.base.BaseMultiAdapter

class RecordTableItemAdapter(recyclerView: RecyclerView, viewHolderType: IViewHolderType?) : BaseMultiAdapter(recyclerView, viewHolderType)
