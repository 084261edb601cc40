package com.pelnoro.healthy.hwcenter.drugbox

import android.support.v7.widget.RecyclerView
import com.elmetro.appframework.IViewHolderType
import com.pelnoro.healthy.base.BaseMultiAdapter

/**
 * 提醒列表
 */
class DrugBoxCenterPlanAdapter(recyclerView: RecyclerView, viewHolderType: IViewHolderType?) :
    BaseMultiAdapter(recyclerView, viewHolderType)
