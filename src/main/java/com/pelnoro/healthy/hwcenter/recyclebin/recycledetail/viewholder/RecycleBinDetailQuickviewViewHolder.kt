/*
 * Binds one recycle-record summary onto a list row, showing its serial number, recycle date, item
 * count and two totals as whole numbers. The framework annotations inflate the layout and fill the
 * nullable TextView fields before showViewData is called. Each write is skipped when its view
 * field is null, and a null data object leaves the row as it was.
 */
package com.pelnoro.healthy.hwcenter.recyclebin.recycledetail.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.hwcenter.recyclebin.data.RecycleBinDetailQuickviewData

@LayoutInject(R.layout.item_recycle_bin_detail_quickview)
class RecycleBinDetailQuickviewViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    MixViewHolder<RecycleBinDetailQuickviewData>(inflater, parent) {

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

    override fun showViewData(data: RecycleBinDetailQuickviewData?) {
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
                // Rounds down and drops the fraction, so 12.7 shows as "12"; the !! throws if
                // totalScore is null.
                text = Math.floor(data.totalScore!!.toDouble()).toInt().toString()
            }
            costTv?.run {
                text = Math.floor(data.totalContribution!!.toDouble()).toInt().toString()
            }
        }
    }

    /**
     * Trims the text and keeps its first ten characters with dashes turned to dots, so "YYYY-MM-DD
     * hh:mm" becomes "YYYY.MM.DD". Null gives "", and a trimmed string shorter than ten characters
     * makes substring throw.
     */
    private fun getShowTime(timeString: String?): String {
        return timeString?.trim()?.substring(0, 10)?.replace('-', '.') ?: ""
    }

}
