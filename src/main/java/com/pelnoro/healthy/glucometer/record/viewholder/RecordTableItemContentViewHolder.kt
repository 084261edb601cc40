/*
 * Binds one cell of a glucose record table: it shades the cell from a flag, then shows the
 * reading, an icon for how it was measured, and a text color from its normal flag. A cell without
 * a record is cleared and returns early.
 */
package com.pelnoro.healthy.glucometer.record.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.glucometer.record.data.TableContentShowData

import java.math.BigDecimal

@LayoutInject(R.layout.item_record_table_item_content)
class RecordTableItemContentViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup
) : MixViewHolder<TableContentShowData>(inflater, parent) {

    @ViewInject(R.id.contentTv)
    var contentTv: TextView? = null

    @ViewInject(R.id.stateIcon)
    var stateIcon: TextView? = null

    override fun showViewData(data: TableContentShowData?) {
        // The !! makes a null data argument throw; the background is set before the empty check,
        // so empty cells are shaded too.
        if (data!!.background) {
            contentTv?.background = get().itemView.resources.getDrawable(R.color.color_33EEEEEE)
        } else {
            contentTv?.background = get().itemView.resources.getDrawable(R.color.white)
        }


        if (data.data == null) {
            contentTv?.text = ""
            stateIcon?.background = null
            return
        }

        // 10.00 strips to 1E+1, which toPlainString prints as 10; 5.60 prints as 5.6.
        val bd = BigDecimal(data.data?.glyx)
        val value = bd.stripTrailingZeros().toPlainString()

        contentTv?.text = value

        // 测量类型：1.手动测量 2.设备测量
        if (data.data?.isAuto == "1") {
            stateIcon?.background =
                get().itemView.resources.getDrawable(R.mipmap.icon_small_hand)
        } else if (data.data?.isAuto == "2") {
            stateIcon?.background =
                get().itemView.resources.getDrawable(R.mipmap.icon_small_device)
        } else {
            // Any other value, including null, shows no icon.
            stateIcon?.background =
                null
        }

        // Every value except "1", null included, takes the second color.
        if (data.data?.normal == "1") {
            contentTv?.setTextColor(get().itemView.resources.getColor(R.color.color_A6000000))
        } else {
            contentTv?.setTextColor(get().itemView.resources.getColor(R.color.color_FFFAAD14))
        }
    }
}
