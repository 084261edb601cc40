/*
 * Adds no members of its own and behaves as BaseMultiAdapter over the given RecyclerView and
 * view-holder type.
 */
package com.pelnoro.healthy.glucometer.record

import android.support.v7.widget.RecyclerView

import com.elmetro.appframework.IViewHolderType
import com.pelnoro.healthy.base.BaseMultiAdapter

class RecordTableAdapter(recyclerView: RecyclerView, viewHolderType: IViewHolderType) : BaseMultiAdapter(recyclerView, viewHolderType) {
}
