/*
 * Binds one recycle-bin record onto a list row: serial number, recycle date, item count, two
 * totals floored to integers, and a flag that is shown only for renewed records. The framework
 * inflates the layout and injects the nullable TextView fields, then passes each record to
 * showViewData. Any view that was not injected is skipped, and a null record changes nothing.
 */
package com.pelnoro.healthy.hwcenter.recyclebin.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.hwcenter.recyclebin.data.RespondRecycleBinRecordBodyData

@LayoutInject(R.layout.item_recycle_bin_item)
class RecycleBinItemViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<RespondRecycleBinRecordBodyData>(inflater, parent) {

    @ViewInject(R.id.recycleId)
    var recycleIdTv: TextView? = null

    @ViewInject(R.id.recycleTime)
    var recycleTimeTv: TextView? = null

    @ViewInject(R.id.numberTv)
    var numberTv: TextView? = null

    @ViewInject(R.id.rewardTv)
    var rewardTv: TextView? = null

    @ViewInject(R.id.costTv)
    var costTv: TextView? = null

    @ViewInject(R.id.hasRenewFlagTv)
    var hasReNewFlagTv: TextView? = null

    override fun showViewData(data: RespondRecycleBinRecordBodyData?) {
        data?.let {
            recycleIdTv?.run {
                text = "SN: ${data.serialNo}"
            }
            recycleTimeTv?.run {
                text = "回收时间 ${getShowTime(data.recycleTime)}"
            }
            numberTv?.run {
                text = data.totalNum
            }
            rewardTv?.run {
                // Math.floor then toInt turns 8.9 into "8"; totalScore must not be null, or the !!
                // throws.
                text = Math.floor(data.totalScore!!.toDouble()).toInt().toString()
            }
            costTv?.run {
                text = Math.floor(data.totalContribution!!.toDouble()).toInt().toString()
            }
            hasReNewFlagTv?.run {
                // GONE rather than INVISIBLE, so an unrenewed record also gives up the flag's
                // space in the layout.
                visibility = if(data.hasRenew()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Keeps only the date part: the trimmed text is cut to ten characters and '-' becomes '.'.
     * Null returns "", and input shorter than ten characters after trimming throws from substring.
     */
    private fun getShowTime(timeString: String?): String {
        return timeString?.trim()?.substring(0, 10)?.replace('-', '.') ?: ""
    }

}
