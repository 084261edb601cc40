package com.pelnoro.healthy.trading.prescribe

import android.support.v7.widget.RecyclerView

import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.base.adapter.MixDataAdapter

/**
 *
 * 处方Adapter
 *
 */
class PrescribeAdapter(recyclerView: RecyclerView, viewHolderType: IViewHolderType?)
    : MixDataAdapter(recyclerView, viewHolderType)
