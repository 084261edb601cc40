/*
 * Declares the recycle-bin list adapter, which adds nothing of its own and passes its RecyclerView
 * and optional view-holder type to BaseMultiAdapter.
 */
package com.pelnoro.healthy.hwcenter.recyclebin

import android.support.v7.widget.RecyclerView

import com.elmetro.appframework.IViewHolderType
import com.pelnoro.healthy.base.BaseMultiAdapter

class RecycleBinCenterAdapter(
    recyclerView: RecyclerView,
    viewHolderType: IViewHolderType?
) : BaseMultiAdapter(recyclerView, viewHolderType)
