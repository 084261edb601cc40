/*
 * Binds one blood pressure reading to a row, showing its time, systolic (sbp), diastolic (dbp) and
 * pulse strings. A null or empty value shows "-" in line_color_2 and hides that value's icon. sbp
 * and dbp are parsed as integers and compared against fixed bands that set both the text colour
 * and a trend icon. Pulse is shown as given, without any banding.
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

@LayoutInject(R.layout.item_bp_report_detail_single_day)
class BPReportDetailSingleDayViewHolder : MixViewHolder<RespondBpDetailData> {
    constructor(inflater: LayoutInflater, parent: ViewGroup) : super(inflater, parent)


    @ViewInject(R.id.timeTv)
    var timeTv: TextView? = null

    @ViewInject(R.id.hBPTv)
    var hBPTv: TextView? = null

    @ViewInject(R.id.lBPTv)
    var lBPTv: TextView? = null

    @ViewInject(R.id.pulseTv)
    var pulseTv: TextView? = null

    /**
     * This is the only view in this holder marked with ListenClickEvent.
     */
    @ViewInject(R.id.deleteTv)
    @ListenClickEvent
    var deleteTv: TextView? = null


    @ViewInject(R.id.hBPIv)
    var hBPIv: TextView? = null

    @ViewInject(R.id.lBPIv)
    var lBPIv: TextView? = null
    override fun showViewData(data: RespondBpDetailData?) {

        // When data is null, every null check below fails, so sbp, dbp and pulse all show "-".
        timeTv?.text = data?.time

        // Both null and the empty string count as missing.
        if (data?.sbp!=null && data.sbp!="") {
            // sbp must be a decimal integer string, or parseInt throws NumberFormatException.
            // 180 and above or below 100 is red, 135..179 is orange, and anything else is gray. For
            // example, 120 is gray, 150 is orange and 180 is red.
            if (Integer.parseInt(data.sbp!!)>=180 || Integer.parseInt(data.sbp!!)<100){

                hBPTv?.setTextColor(get().itemView.resources.getColor(R.color.color_ff0000))
                hBPTv?.text = data.sbp
            }else if (135<= Integer.parseInt(data.sbp!!) && 179>= Integer.parseInt(data.sbp!!)){
                hBPTv?.setTextColor(get().itemView.resources.getColor(R.color.color_FFA72E))
                hBPTv?.text = data.sbp
            }else{
                hBPTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_gray))
                hBPTv?.text = data.sbp
            }

            // The icon uses the same bands as the colour: red up from 180, red down below 100,
            // yellow up for 135..179, and hidden otherwise.
            if (Integer.parseInt(data.sbp!!)>=180){
                hBPIv?.visibility=View.VISIBLE
                hBPIv?.background=get().itemView.resources.getDrawable(R.mipmap.red_up_icon)
            }else if (Integer.parseInt(data.sbp!!)<100){
                hBPIv?.visibility=View.VISIBLE
                hBPIv?.background=get().itemView.resources.getDrawable(R.mipmap.red_down_icon)
            }else if (135<= Integer.parseInt(data.sbp!!) && 179>= Integer.parseInt(data.sbp!!)){
                hBPIv?.visibility=View.VISIBLE
                hBPIv?.background=get().itemView.resources.getDrawable(R.mipmap.yellow_up_icon)
            }else{
                // The gray band 100..134 has no icon; for example, 120 shows gray text and hides
                // the icon.
                hBPIv?.visibility=View.GONE
            }
        }else{
            // Each branch sets the colour, the text and the icon visibility, so nothing from an
            // earlier binding stays on these views.
            hBPTv?.setTextColor(get().itemView.resources.getColor(R.color.line_color_2))
            hBPTv?.text = "-"
            hBPIv?.visibility=View.GONE
        }

        // dbp has no low band. 100 and above is red, 85..99 is orange, and anything below 85 is
        // gray, including 0. For example, 90 is orange and 70 is gray. Like sbp, it must be a
        // decimal integer string, or parseInt throws NumberFormatException.
        if (data?.dbp!=null && data.dbp!="") {
            if (Integer.parseInt(data.dbp!!) >= 100){
                lBPTv?.setTextColor(get().itemView.resources.getColor(R.color.color_ff0000))
                lBPTv?.text = data.dbp
            }else if (85<= Integer.parseInt(data.dbp!!) && 99>= Integer.parseInt(data.dbp!!)){
                lBPTv?.setTextColor(get().itemView.resources.getColor(R.color.color_FFA72E))
                lBPTv?.text = data.dbp
            }else{
                lBPTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_gray))
                lBPTv?.text = data.dbp
            }

            // The icon uses the same bands as the colour: red up from 100, yellow up for 85..99,
            // and hidden below 85. The red down icon is never used for dbp.
            if (Integer.parseInt(data.dbp!!)>=100){
                lBPIv?.visibility=View.VISIBLE
                lBPIv?.background=get().itemView.resources.getDrawable(R.mipmap.red_up_icon)
            }else if (85<= Integer.parseInt(data.dbp!!) && 99>= Integer.parseInt(data.dbp!!)){
                lBPIv?.visibility=View.VISIBLE
                lBPIv?.background=get().itemView.resources.getDrawable(R.mipmap.yellow_up_icon)
            }else{
                lBPIv?.visibility=View.GONE
            }
        }else{
            lBPTv?.setTextColor(get().itemView.resources.getColor(R.color.line_color_2))
            lBPTv?.text = "-"
            lBPIv?.visibility=View.GONE
        }

        // Pulse is never parsed, so any non-empty text, numeric or not, is shown in gray as it is.
        if (data?.pulse!=null && data.pulse!="") {
            pulseTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_gray))
            pulseTv?.text = data.pulse
        }else{
            pulseTv?.setTextColor(get().itemView.resources.getColor(R.color.line_color_2))
            pulseTv?.text = "-"
        }
    }
}
