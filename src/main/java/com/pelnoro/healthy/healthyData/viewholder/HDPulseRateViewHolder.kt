/*
 * Binds one RecentHealthyItem to a pulse-rate row whose layout and views are tied to ids by the
 * @LayoutInject and @ViewInject annotations. showViewData fills the time label and the first
 * measured and reference strings, then maps the item's exception flag to one of five private
 * status methods. Each status method sets the value's text color from the item view's resources
 * and either shows a colored arrow icon or hides it.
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

@LayoutInject(R.layout.item_healthy_data_pulse_rate)
class HDPulseRateViewHolder(inflater: LayoutInflater, container: ViewGroup) : MixViewHolder<RecentHealthyItem>(inflater, container) {

    /**
     * Every injected view is nullable and only used through ?., so a view that is null just skips
     * its update.
     */
    @ViewInject(R.id.pulseRateTv)
    var pulseRateTv: TextView? = null
    @ViewInject(R.id.descTv)
    var descTv: TextView? = null
    @ViewInject(R.id.exceptionFlagIv)
    var exceptionFlagIv: ImageView? = null
    @ViewInject(R.id.flagTv)
    var flagTv: TextView? = null

    /**
     * Null data returns without touching any view, so a reused row keeps whatever it showed last.
     */
    override fun showViewData(data: RecentHealthyItem?) {

        if (data != null) {
            var timeStr = data.getTimeDisplayString()
            // A null time hides the label with GONE, which also gives up its layout space.
            if (timeStr == null) {
                flagTv?.visibility = View.GONE
            } else {
                flagTv?.text = timeStr
                flagTv?.visibility = View.VISIBLE
            }

            var measured = data.getMeasured()
            // Only the first measured string is shown; a null or empty list leaves the previous
            // text in place.
            if (measured != null && measured.isNotEmpty()) {
                pulseRateTv?.text = measured[0]
            }

            var reference = data.getReference()
            if (reference != null && reference.isNotEmpty()) {
                // The first reference string is shown after a fixed reference label; a null or
                // empty list leaves the old text.
                descTv?.text = "参考值：${reference[0]}"
            }

            var n = data.getExceptionFlag()
            // For example, a flag of -1 gives yellow text with the yellow down arrow and 2 gives
            // red text with the red up arrow; any value outside -2..2 leaves color and icon
            // unchanged.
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
     * INVISIBLE hides the icon but keeps its space, and the last image set on it stays assigned.
     */
    private fun showNormalStatus() {
        val resource = get().itemView.context.resources
        pulseRateTv?.setTextColor(resource.getColor(R.color.text_color_black))
        exceptionFlagIv?.visibility = View.INVISIBLE
    }

    /**
     * Resources are read from the item view's context on each call; the image is set before the
     * icon is made visible.
     */
    private fun showLittleLowStatus() {
        val resource = get().itemView.context.resources
        pulseRateTv?.setTextColor(resource.getColor(R.color.text_color_yellow))
        exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_down_yellow)
        exceptionFlagIv?.visibility = View.VISIBLE
    }

    private fun showLowStatus() {
        val resource = get().itemView.context.resources
        pulseRateTv?.setTextColor(resource.getColor(R.color.text_color_red))
        exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_down_red)
        exceptionFlagIv?.visibility = View.VISIBLE
    }

    private fun showLittleHighStatus() {
        val resource = get().itemView.context.resources
        pulseRateTv?.setTextColor(resource.getColor(R.color.text_color_yellow))
        exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_up_yellow)
        exceptionFlagIv?.visibility = View.VISIBLE
    }

    private fun showHighStatus() {
        val resource = get().itemView.context.resources
        pulseRateTv?.setTextColor(resource.getColor(R.color.text_color_red))
        exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_up_red)
        exceptionFlagIv?.visibility = View.VISIBLE
    }

}
