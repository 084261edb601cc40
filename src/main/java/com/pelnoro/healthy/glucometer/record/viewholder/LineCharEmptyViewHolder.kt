/*
 * A row holder tied to the item_line_chart_empty layout. Its showViewData ignores the String data,
 * so the row shows only what that layout contains.
 */
package com.pelnoro.healthy.glucometer.record.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_line_chart_empty)
class LineCharEmptyViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<String>(inflater, parent) {
  override fun showViewData(data: String?) {

  }
}
