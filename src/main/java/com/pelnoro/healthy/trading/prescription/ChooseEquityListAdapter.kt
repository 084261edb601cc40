package com.pelnoro.healthy.trading.prescription

import android.support.v7.widget.RecyclerView

import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.base.adapter.MixDataAdapter

/**
 * 选择权益列表
 */
class ChooseEquityListAdapter(recyclerView: RecyclerView, viewHolderType: IViewHolderType?)
    :MixDataAdapter(recyclerView, viewHolderType) {
}
