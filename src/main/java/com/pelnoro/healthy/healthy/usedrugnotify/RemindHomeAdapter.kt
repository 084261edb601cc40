/*
 * Adapts reminder rows for the RecyclerView; MixDataAdapter does the work, picking view holders
 * through the given IViewHolderType.
 */
package com.pelnoro.healthy.healthy.usedrugnotify

import android.support.v7.widget.RecyclerView

import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.base.adapter.MixDataAdapter

class RemindHomeAdapter(recyclerView: RecyclerView, iViewHolderType: IViewHolderType) :
    MixDataAdapter(recyclerView, iViewHolderType)
