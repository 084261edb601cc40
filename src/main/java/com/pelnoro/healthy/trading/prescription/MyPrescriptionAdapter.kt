/*
 * Recycler adapter that adds nothing to MixDataAdapter, passing the RecyclerView and view holder
 * type straight to it.
 */
package com.pelnoro.healthy.trading.prescription

import android.support.v7.widget.RecyclerView

import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.base.adapter.MixDataAdapter

class MyPrescriptionAdapter(recyclerView: RecyclerView, viewHolderType: IViewHolderType?)
    :MixDataAdapter(recyclerView, viewHolderType){
}
