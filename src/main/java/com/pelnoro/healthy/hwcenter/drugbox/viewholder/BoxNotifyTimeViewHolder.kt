/*
 * Shows one medication plan's time and its status label. The planStatus string is parsed to an
 * integer code, and the code picks the label text and its color resource.
 */
package com.pelnoro.healthy.hwcenter.drugbox.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.hwcenter.drugbox.data.RespondPlanData

@LayoutInject(R.layout.item_hardware_box_notify_time)
class BoxNotifyTimeViewHolder(layoutInflater: LayoutInflater?, parentView: ViewGroup?) : MixViewHolder<RespondPlanData>(layoutInflater, parentView) {

    override fun showViewData(data: RespondPlanData?) {
        timeTv?.text = data?.planTime
        // On a null or empty status, the method returns with stateTv unchanged from before this
        // call, so the old text and color stay; only the time is updated.
        if (data?.planStatus == null || data.planStatus.equals("")) {
            return
        }
        // parseInt throws NumberFormatException on non-integer text such as "1.0" or " 1".
        val value = Integer.parseInt(data.planStatus!!)
        // -1 means not taken, 0 pending, 1 taken and 2 delayed. Any other number, such as 3, also
        // leaves stateTv unchanged.
        when (value) {
            -1 -> {
                stateTv?.text = "未用药"
                stateTv?.setTextColor(get().itemView.resources.getColor(R.color.color_ff0000))
            }
            0 -> {
                stateTv?.text = "待用药"
                stateTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_gray))
            }
            1 -> {
                stateTv?.text = "已用药"
                stateTv?.setTextColor(get().itemView.resources.getColor(R.color.color_08BD32))
            }
            2 -> {
                stateTv?.text = "延迟用药"
                stateTv?.setTextColor(get().itemView.resources.getColor(R.color.color_FFA72E))
            }
        }
    }

    @ViewInject(R.id.timeTv)
    var timeTv: TextView? = null

    @ViewInject(R.id.stateTv)
    var stateTv: TextView? = null

}
