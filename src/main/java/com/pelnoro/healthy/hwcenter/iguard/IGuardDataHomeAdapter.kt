/*
 * Gives BaseMultiAdapter a screen-specific name, passing the RecyclerView and view-type mapping
 * through unchanged.
 */
package com.pelnoro.healthy.hwcenter.iguard

import android.support.v7.widget.RecyclerView

import com.elmetro.appframework.IViewHolderType
import com.pelnoro.healthy.base.BaseMultiAdapter

class IGuardDataHomeAdapter(recyclerView: RecyclerView, iViewHolderType: IViewHolderType?) :
        BaseMultiAdapter(recyclerView, iViewHolderType)
