/*
 * Binds one blood-pressure reading to a list row. It shows the time, systolic, diastolic and
 * pulse, colors each value by range, and puts an up or down arrow beside each pressure. A null or
 * empty value shows "-" in a muted color, and that pressure's arrow is hidden. The views arrive
 * through @ViewInject fields. The delete view is tagged @ListenClickEvent, and the listener in
 * BPReportDetailMultipleDayViewHolder matches clicks on R.id.deleteTv.
 */
package com.pelnoro.healthy.bpMonitor.history.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.bpMonitor.history.data.RespondBpDetailData

@LayoutInject(R.layout.item_bp_report_detail_child)
class BPReportDetailChildViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<RespondBpDetailData>(inflater, parent) {
    @ViewInject(R.id.timeTv)
    var timeTv: TextView? = null
    @ViewInject(R.id.hBPTv)
    var hBPTv: TextView? = null
    /**
     * Although typed as TextView, this view shows its arrow through its background drawable, not
     * through text.
     */
    @ViewInject(R.id.hBPIv)
    var hBPIv: TextView? = null
    @ViewInject(R.id.lBPTv)
    var lBPTv: TextView? = null
    @ViewInject(R.id.lBPIv)
    var lBPIv: TextView? = null
    @ViewInject(R.id.pulseTv)
    var pulseTv: TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.deleteTv)
    var deleteTv: TextView? = null

    override fun showViewData(data: RespondBpDetailData?) {
        // When data is null the time text is set to null.
        timeTv?.text = data?.time
        // let is called on a nullable value, so the block still runs when data is null; sbp is
        // then null and the "-" branch is taken.
        data?.sbp.let { sbp ->
            when {
                // Only null and "" are screened here; any other text that is not an integer makes
                // the parseInt calls below throw NumberFormatException.
                sbp == null || sbp == "" -> {
                    hBPTv?.setTextColor(get().itemView.resources.getColor(R.color.line_color_2))
                    hBPTv?.text = "-"
                    // The arrow must be hidden here because the arrow block below skips empty
                    // values and would leave a recycled row's old icon showing.
                    hBPIv?.visibility = View.GONE
                }
                // Systolic from 100 to 179 stays out of red; within that, 135..179 is
                // amber and the rest gray. For example, 150 is amber, 120 gray, 95 or 180 red.
                Integer.parseInt(sbp) >= 100 && Integer.parseInt(sbp) < 180 -> {
                    when (Integer.parseInt(sbp)) {
                        in 135..179 -> {
                            hBPTv?.setTextColor(get().itemView.resources.getColor(R.color.color_FFA72E))
                            hBPTv?.text = sbp
                        }
                        else -> {
                            hBPTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_gray))
                            hBPTv?.text = sbp
                        }
                    }
                }
                else -> {
                    // Reached for systolic values below 100 or from 180 up, for example 95 or 190.
                    hBPTv?.setTextColor(get().itemView.resources.getColor(R.color.color_ff0000))
                    hBPTv?.text = sbp
                }
            }
            // The arrow is picked apart from the color: from 180 red up, below 100 red down,
            // 135..179 yellow up, otherwise hidden.
            if (sbp != null && sbp != "") {
                when {
                    Integer.parseInt(sbp) >= 180 -> {
                        hBPIv?.visibility = View.VISIBLE
                        hBPIv?.background = get().itemView.resources.getDrawable(R.mipmap.red_up_icon)
                    }
                    Integer.parseInt(sbp) < 100 -> {
                        hBPIv?.visibility = View.VISIBLE
                        hBPIv?.background = get().itemView.resources.getDrawable(R.mipmap.red_down_icon)
                    }
                    Integer.parseInt(sbp) in 135..179 -> {
                        hBPIv?.visibility = View.VISIBLE
                        hBPIv?.background = get().itemView.resources.getDrawable(R.mipmap.yellow_up_icon)
                    }
                    else -> {
                        // Systolic values from 100 to 134 carry no arrow, for example 120.
                        hBPIv?.visibility = View.GONE
                    }
                }
            }
        }

        // Diastolic uses red from 100, amber for 85..99 and gray below, so there is no red for low
        // values: 105 is red, 90 amber, 60 gray.
        data?.dbp.let { dbp ->
            when {
                dbp == null || dbp == "" -> {
                    lBPTv?.setTextColor(get().itemView.resources.getColor(R.color.line_color_2))
                    lBPTv?.text = "-"
                    lBPIv?.visibility = View.GONE
                }
                Integer.parseInt(dbp) >= 100 -> {
                    lBPTv?.setTextColor(get().itemView.resources.getColor(R.color.color_ff0000))
                    lBPTv?.text = dbp
                }
                Integer.parseInt(dbp) in 85..99 -> {
                    lBPTv?.setTextColor(get().itemView.resources.getColor(R.color.color_FFA72E))
                    lBPTv?.text = dbp
                }
                else -> {
                    lBPTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_gray))
                    lBPTv?.text = dbp
                }
            }
            // No down arrow exists for diastolic, so any value below 85 hides the arrow.
            if (dbp != null && dbp != "") {
                when {
                    Integer.parseInt(dbp) >= 100 -> {
                        lBPIv?.visibility = View.VISIBLE
                        lBPIv?.background = get().itemView.resources.getDrawable(R.mipmap.red_up_icon)
                    }
                    Integer.parseInt(dbp) in 85..99 -> {
                        lBPIv?.visibility = View.VISIBLE
                        lBPIv?.background = get().itemView.resources.getDrawable(R.mipmap.yellow_up_icon)
                    }
                    else -> {
                        lBPIv?.visibility = View.GONE
                    }
                }
            }
        }

        // Pulse is shown as given without parsing, so any non-empty text is displayed, always in
        // gray and without an arrow.
        data?.pulse.let { pulse ->
            when (pulse) {
                null, "" -> {
                    pulseTv?.setTextColor(get().itemView.resources.getColor(R.color.line_color_2))
                    pulseTv?.text = "-"
                }
                else -> {
                    pulseTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_gray))
                    pulseTv?.text = pulse
                }
            }
        }
    }
}
