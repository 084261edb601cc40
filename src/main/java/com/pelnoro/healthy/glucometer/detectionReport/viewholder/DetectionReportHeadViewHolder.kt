/*
 * Shows the latest glucose reading as the head item of a detection report list and judges it
 * against its goal range. The annotations tie the class to its layout, inject each view into the
 * nullable fields and register the detection button for clicks. On each bind, showViewData first
 * sets the button from the view model's bound device. It then fills the target line and picks a
 * gray, yellow or green state from the reading. The viewModel field must be assigned before
 * binding for the button to appear.
 */
package com.pelnoro.healthy.glucometer.detectionReport.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.glucometer.data.LastRecordData
import com.pelnoro.healthy.glucometer.detectionReport.DetectionReportViewModel
import com.pelnoro.healthy.glucometer.util.TagUtil

@LayoutInject(R.layout.item_detection_report_head)
class DetectionReportHeadViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<LastRecordData>(inflater, parent) {

    @ViewInject(R.id.background)
    var background: View? = null

    @ViewInject(R.id.icon)
    var icon: View? = null

    @ViewInject(R.id.stateIv)
    var stateIv: TextView? = null

    @ViewInject(R.id.targetTv)
    var targetTv: TextView? = null

    @ViewInject(R.id.valueTv)
    var valueTv: TextView? = null

    @ViewInject(R.id.suggestTv)
    var suggestTv: TextView? = null

    @ViewInject(R.id.detectionBtn)
    @ListenClickEvent
    var detectionBtn: TextView? = null

    /**
     * Read at every bind; while it or its bindDeviceData is null, the detection button stays
     * hidden.
     */
    var viewModel: DetectionReportViewModel? = null
    override fun showViewData(data: LastRecordData?) {
        if (viewModel?.bindDeviceData == null) {
            detectionBtn?.visibility = View.GONE;
        } else {
            detectionBtn?.visibility = View.VISIBLE;
        }

        // With null data only the button changes, and all other views keep whatever the previous
        // bind left in them.
        if (data != null) {
            targetTv?.text = TagUtil.tagToString(data.timeTag) + " " + data.hour + " | 目标: " + data.goalMin + " - " + data.goalMax;

            // A missing or empty reading shows a gray placeholder with no icon, arrow or advice.
            if (data.glyx == null || data.glyx == "") {
                valueTv?.setTextColor(get().itemView.resources.getColor(R.color.color_40000000))
                valueTv?.text = "_"
                icon?.visibility = View.GONE
                background?.setBackground(get().itemView.resources.getDrawable(R.drawable.layout_radius_ten_only_top_light_gray))
                suggestTv?.text = "暂无建议"
                stateIv?.setBackground(null)
            } else {
                icon?.visibility = View.VISIBLE
                // Bounds are inclusive, so a reading equal to goalMin or goalMax counts as normal.
                // goalMin and goalMax must be non-null, and all three values must parse as floats.
                // Example: 8.2 against 4.4 to 7.0 is above goalMax, giving the yellow card and the
                // orange up arrow.
                if (data.glyx!!.toFloat() < data.goalMin!!.toFloat() || data.glyx!!.toFloat() > data.goalMax!!.toFloat()) {
                    background?.setBackground(get().itemView.resources.getDrawable(R.drawable.layout_radius_ten_only_top_light_yellow))
                    suggestTv?.text = "血糖异常 注意观察"
                    icon?.setBackground(get().itemView.resources.getDrawable(R.mipmap.icon_bp_unnormal))

                    valueTv?.text = data.glyx
                    valueTv?.setTextColor(get().itemView.resources.getColor(R.color.color_FFFAAD14))
                    // A reading below the goal shows a down arrow, and one above it shows an up
                    // arrow.
                    if (data.glyx!!.toFloat() < data.goalMin!!.toFloat()) {
                        stateIv?.setBackground(get().itemView.resources.getDrawable(R.mipmap.yellow_down_icon))
                    } else if (data.glyx!!.toFloat() > data.goalMax!!.toFloat()) {
                        stateIv?.setBackground(get().itemView.resources.getDrawable(R.mipmap.orange_up_icon))
                    } else {
                        stateIv?.setBackground(null)
                    }
                } else {
                    // In range: green card, good icon, dark value text and no arrow.
                    background?.setBackground(get().itemView.resources.getDrawable(R.drawable.layout_radius_ten_only_top_light_green))
                    suggestTv?.text = "血糖正常 继续保持"
                    icon?.setBackground(get().itemView.resources.getDrawable(R.mipmap.icon_bp_good))

                    valueTv?.text = data.glyx
                    valueTv?.setTextColor(get().itemView.resources.getColor(R.color.color_D9000000))
                    stateIv?.setBackground(null)
                }
            }
        }
    }
}
