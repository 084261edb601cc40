/*
 * A placeholder row that inflates item_no_prescribe through LayoutInject and binds nothing,
 * because showViewData ignores its argument. The layout alone supplies everything shown.
 */
package com.pelnoro.healthy.trading.prescriptionList.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_no_prescribe)
class NoPrescriptionItemViewHolder(inflater: LayoutInflater, parent: ViewGroup) : 
  MixViewHolder<Any>(inflater, parent) {
  
  override fun showViewData(data: Any?) {
  }
}
