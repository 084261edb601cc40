package com.pelnoro.healthy.hwcenter.drugbox

import android.support.v7.widget.RecyclerView
import com.elmetro.appframework.IViewHolderType
import com.pelnoro.healthy.base.BaseMultiAdapter

/**
 *
 * <p>
 * 药盒首页adapter
 *
 */
class DrugBoxCenterAdapter(recyclerView: RecyclerView, viewHolderType: IViewHolderType?) :
    BaseMultiAdapter(recyclerView, viewHolderType){

}
