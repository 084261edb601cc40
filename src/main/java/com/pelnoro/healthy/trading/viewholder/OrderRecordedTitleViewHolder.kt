/*
 * Shows a title row from a TitleData. The title text is always set, and the detail text view is
 * shown only when detailText is non-empty.
 */
package com.pelnoro.healthy.trading.viewholder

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

@LayoutInject(R.layout.item_order_recorded_title)
class OrderRecordedTitleViewHolder(inflater: LayoutInflater,
                                   parent: ViewGroup) : MixViewHolder<TitleData>(inflater, parent) {

    @ViewInject(R.id.tv_title)
    var tvTitle: TextView? = null

    @ViewInject(R.id.tv_view_detail)
    var tvViewDetail: TextView? = null

    override fun showViewData(data: TitleData?) {
        // The !! assumes ViewInject has filled both views, so a missing view throws here. A null
        // data only clears the title.
        this.tvTitle!!.text = data?.title
        // TextUtils.isEmpty is true for null and for an empty string. In either case the detail
        // view becomes GONE and takes no layout space.
        if (!TextUtils.isEmpty(data?.detailText)) {
            tvViewDetail!!.text = data?.detailText
            tvViewDetail!!.visibility = View.VISIBLE
        } else {
            tvViewDetail!!.visibility = View.GONE
        }
    }
}
