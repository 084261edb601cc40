/*
 * Binds a section header: the title text always comes from TitleData, and the detail label is
 * shown only when there is detail text.
 */
package com.pelnoro.healthy.hwcenter.iguard.bind.viewholder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.data.TitleData

@LayoutInject(R.layout.item_blood_pressure_monitor_title)
class IGuardTitleViewholder(
    inflater: LayoutInflater,
    parent: ViewGroup
) : MixViewHolder<TitleData>(inflater, parent) {

    @ViewInject(R.id.tv_title)
    var tvTitle: TextView? = null

    @ViewInject(R.id.tv_view_detail)
    var tvViewDetail: TextView? = null

    override fun showViewData(data: TitleData?) {
        tvTitle!!.text = data?.title
        // TextUtils.isEmpty is true for null as well as "", so null data or missing detail hides
        // the label with GONE, which also gives up its space.
        if (!TextUtils.isEmpty(data?.detailText)) {
            tvViewDetail!!.text = data?.detailText
            tvViewDetail!!.visibility = View.VISIBLE
        } else {
            tvViewDetail!!.visibility = View.GONE
        }
    }
}
