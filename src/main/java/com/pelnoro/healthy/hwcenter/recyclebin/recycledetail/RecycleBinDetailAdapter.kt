package com.pelnoro.healthy.hwcenter.recyclebin.recycledetail

import android.support.v7.widget.RecyclerView
import com.elmetro.appframework.IViewHolderType
import com.pelnoro.healthy.base.BaseMultiAdapter

/**
 * A multi-type list adapter for the recycle detail screen that adds nothing to BaseMultiAdapter;
 * it resolves row types through the IViewHolderType it is given.
 */
class RecycleBinDetailAdapter(recyclerView: RecyclerView, viewHolderType: IViewHolderType?) : BaseMultiAdapter(recyclerView, viewHolderType)
