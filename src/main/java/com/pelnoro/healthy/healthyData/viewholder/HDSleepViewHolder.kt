/*
 * Binds one RecentHealthyItem to a sleep row, following the same steps as the pulse-rate holder
 * but writing the measured value into sleepTv. showViewData sets the time label, first measured
 * and first reference strings, then sends the exception flag through a when to one of five private
 * status methods. Each of these recolors sleepTv through the item view's resources and sets the
 * arrow icon.
 */
package com.pelnoro.healthy.healthyData.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.healthyData.RecentHealthyItem

@LayoutInject(R.layout.item_healthy_data_sleep)
class HDSleepViewHolder(inflater: LayoutInflater, container: ViewGroup) : MixViewHolder<RecentHealthyItem>(inflater, container) {

    /**
     * All views are nullable and reached with ?., so a missing view just skips its assignment.
     */
    @ViewInject(R.id.sleepTv)
    var sleepTv: TextView? = null
    @ViewInject(R.id.descTv)
    var descTv: TextView? = null
    @ViewInject(R.id.exceptionFlagIv)
    var exceptionFlagIv: ImageView? = null
    @ViewInject(R.id.flagTv)
    var flagTv: TextView? = null

    /**
     * With null data nothing is changed, so a recycled row keeps its earlier values.
     */
    override fun showViewData(data: RecentHealthyItem?) {
        if (data != null) {

            var timeStr = data.getTimeDisplayString()
            // GONE removes the time label from layout when there is no time string; otherwise the
            // label is filled and shown again.
            if (timeStr == null) {
                flagTv?.visibility = View.GONE
            } else {
                flagTv?.text = timeStr
                flagTv?.visibility = View.VISIBLE
            }

            var measured = data.getMeasured()
            // Only index 0 of the measured list is used; a null or empty list leaves sleepTv's
            // text unchanged.
            if (measured != null && measured.isNotEmpty()) {
                sleepTv?.text = measured[0]
            }

            var reference = data.getReference()
            if (reference != null && reference.isNotEmpty()) {
                // Shows the first reference string behind the fixed label; other entries are
                // ignored.
                descTv?.text = "参考值：${reference[0]}"
            }

            var n = data.getExceptionFlag()
            // Flag 1 yields yellow text and the yellow up arrow, -2 red text and the red down
            // arrow, 0 black text with the icon hidden; other values change nothing here.
            when (n) {
                // 偏高
                2 -> showHighStatus()
                // 正常
                0 -> showNormalStatus()
                // 偏低
                -2 -> showLowStatus()

                // 略低
                -1 -> showLittleLowStatus()
                // 略高
                1 -> showLittleHighStatus()
            }
        }
    }

    /**
     * The icon is made INVISIBLE, not GONE, so its space stays in the row.
     */
    private fun showNormalStatus() {
        val resource = get().itemView.context.resources
        sleepTv?.setTextColor(resource.getColor(R.color.text_color_black))
        exceptionFlagIv?.visibility = View.INVISIBLE
    }

    private fun showLittleLowStatus() {
        val resource = get().itemView.context.resources
        sleepTv?.setTextColor(resource.getColor(R.color.text_color_yellow))
        exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_down_yellow)
        exceptionFlagIv?.visibility = View.VISIBLE
    }

    private fun showLowStatus() {
        val resource = get().itemView.context.resources
        sleepTv?.setTextColor(resource.getColor(R.color.text_color_red))
        exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_down_red)
        exceptionFlagIv?.visibility = View.VISIBLE
    }

    private fun showLittleHighStatus() {
        val resource = get().itemView.context.resources
        sleepTv?.setTextColor(resource.getColor(R.color.text_color_yellow))
        exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_up_yellow)
        exceptionFlagIv?.visibility = View.VISIBLE
    }

    /**
     * Red text with the red up arrow; the image is assigned before the icon becomes visible.
     */
    private fun showHighStatus() {
        val resource = get().itemView.context.resources
        sleepTv?.setTextColor(resource.getColor(R.color.text_color_red))
        exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_up_red)
        exceptionFlagIv?.visibility = View.VISIBLE
    }

}
