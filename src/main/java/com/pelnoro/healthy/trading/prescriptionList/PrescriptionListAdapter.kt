package com.pelnoro.healthy.trading.prescriptionList

import android.support.v7.widget.RecyclerView

import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.base.adapter.MixDataAdapter

/**
 * @providerFile: PrescriptionListAdapter.kt
 * @description: 我的处方适配器
 */
class PrescriptionListAdapter(recyclerView: RecyclerView, viewHolderProvider: IViewHolderType?) : MixDataAdapter(recyclerView, viewHolderProvider)
