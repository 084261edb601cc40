/*
 * Passes its RecyclerView and view holder type straight to BaseMultiAdapter and adds no behaviour
 * of its own.
 */
package com.pelnoro.healthy.glucometer.setplan

import android.support.v7.widget.RecyclerView

import com.elmetro.appframework.IViewHolderType
import com.pelnoro.healthy.base.BaseMultiAdapter

class ControlPlanAdapter(recyclerView: RecyclerView, viewHolderType: IViewHolderType?)
    : BaseMultiAdapter(recyclerView, viewHolderType) {
}
