/*
 * Fills the header row of a blood-pressure list from a PageViewData and the logged-in user's
 * profile. The view fields carry ids from the layout named on the class, and showViewData reads
 * them all, so it works only after they have been filled. With no data the readings show "-" and
 * the time and left/right buttons are hidden. With data the buttons are enabled by first/last
 * position, and the systolic, diastolic and pulse values are written, then coloured and flagged
 * with an icon according to their range.
 */
package com.pelnoro.healthy.bpMonitor.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.pelnoro.healthy.R
import com.pelnoro.healthy.bpMonitor.data.PageViewData
import com.pelnoro.healthy.user.UserDataManager

@LayoutInject(R.layout.item_get_blood_pressure_data_head)
class GetBPDataHeadViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<PageViewData>(inflater, parent) {
    @ViewInject(R.id.userName)
    var userName: TextView? = null
    @ViewInject(R.id.avatorIv)
    var avatorIv: ImageView? = null

    @ViewInject(R.id.hBPTv)
    var hBPTv: TextView? = null

    @ViewInject(R.id.lBPTv)
    var lBPTv: TextView? = null

    /**
     * Although a TextView, only its background is ever set: a red or yellow arrow icon for an
     * out-of-range systolic reading, otherwise plain white; lBPIv does the same for diastolic.
     */
    @ViewInject(R.id.hBPIv)
    var hBPIv: TextView? = null

    @ViewInject(R.id.lBPIv)
    var lBPIv: TextView? = null

    @ViewInject(R.id.pulseTv)
    var pulseTv: TextView? = null

    @ViewInject(R.id.timeTv)
    var timeTv: TextView? = null
    @ListenClickEvent
    @ViewInject(R.id.leftBtn)
    var leftBtn: TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.rightBtn)
    var rightBtn: TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.reportBtn)
    var reportBtn: TextView? = null


    override fun showViewData(data: PageViewData?) {
        // The profile part runs even when data is null; with no logged-in user, the avatar and
        // name are not set here and keep what they showed before.
        var userInfo = UserDataManager.get().getUserInfo()
        if (userInfo != null) {
            // One default avatar serves as the loading placeholder, the image for a null avatar
            // URL and the image for a failed load. The picture is centre-cropped then
            // circle-cropped, and the disk cache is skipped, so a changed avatar at the same URL
            // is fetched again.
            val options = RequestOptions().centerCrop()
                    .placeholder(R.mipmap.default_user_avator)
                    .fallback(R.mipmap.default_user_avator)
                    .error(R.mipmap.default_user_avator)
                    .priority(Priority.HIGH)
                    .transforms(MultiTransformation(CenterCrop(), CircleCrop()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
            userInfo.let { Glide.with(avatorIv!!.context).load(it.avatar).apply(options).into(avatorIv!!) }
            // An empty nickname is replaced by a fixed default name.
            if (userInfo.nickname == "") {
                userName?.setText("药联用户")
            } else {
                userName?.setText(userInfo.nickname)
            }
        }
        // INVISIBLE rather than GONE keeps the views' layout space, so the header does not shift
        // when data arrives.
        if (data == null) {
            timeTv?.setVisibility(View.INVISIBLE)
            leftBtn?.setVisibility(View.INVISIBLE)
            rightBtn?.setVisibility(View.INVISIBLE)
            hBPTv?.setText("-")
            lBPTv?.setText("-")
            pulseTv?.setText("-")
            // White backgrounds clear any arrow icon left from an earlier binding.
            hBPIv?.setBackground(get().itemView.resources.getDrawable(R.color.white))
            lBPIv?.setBackground(get().itemView.resources.getDrawable(R.color.white))
        } else {
            timeTv?.setVisibility(View.VISIBLE)
            leftBtn?.setVisibility(View.VISIBLE)
            rightBtn?.setVisibility(View.VISIBLE)

            // On the first page the left button is disabled and dimmed to the translucent white
            // colour; isLast does the same for the right button.
            if (data.isFirst) {
                leftBtn?.setEnabled(false)
                leftBtn?.setTextColor(get().itemView.resources.getColor(R.color.color_80ffffff))
            } else {
                leftBtn?.setEnabled(true)
                leftBtn?.setTextColor(get().itemView.resources.getColor(R.color.white))
            }
            if (data.isLast) {
                rightBtn?.setEnabled(false)
                rightBtn?.setTextColor(get().itemView.resources.getColor(R.color.color_80ffffff))
            } else {
                rightBtn?.setEnabled(true)
                rightBtn?.setTextColor(get().itemView.resources.getColor(R.color.white))
            }
            timeTv?.setVisibility(View.VISIBLE)
            // The page-level time and the record's own time are joined with a single space.
            timeTv?.setText(data.time + " " + data.data.time)

            // A value of "0" shows "-" in gray; anything else, including null or "", is written
            // as-is in black. The range checks below set the colour again.
            if (data.data.sbp != null && data.data.sbp != "" && data.data.sbp?.let { Integer.parseInt(it) } == 0) {
                hBPTv?.setText("-")
                hBPTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_gray1))
            } else {
                hBPTv?.setText(data.data.sbp)
                hBPTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_black))
            }
            if (data.data.dbp != null && data.data.dbp != "" && data.data.dbp?.let { Integer.parseInt(it) } == 0) {
                lBPTv?.setText("-")
                lBPTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_gray1))
            } else {
                lBPTv?.setText(data.data.dbp)
                lBPTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_black))
            }
            // A missing pulse leaves the pulse view untouched
            if (data.data.pulse != null) {
                // Here an empty string also gives "-", unlike the systolic and diastolic checks
                // above.
                if (data.data.pulse == "" || data.data.pulse?.let { Integer.parseInt(it) } == 0) {
                    pulseTv?.setText("-")
                    pulseTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_gray1))
                } else {
                    pulseTv?.setText(data.data.pulse)
                    pulseTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_black))
                }
            }
            // Systolic: >= 180 or < 100 (except 0, shown as "-") red, 135..179 amber, otherwise normal
            if (data.data.sbp?.let { Integer.parseInt(it) }!! >= 180) {
                hBPTv?.setTextColor(get().itemView.resources.getColor(R.color.color_ff0000))
                hBPIv?.setBackground(get().itemView.resources.getDrawable(R.mipmap.red_up_icon))
            } else if (data.data.sbp?.let { Integer.parseInt(it) }!!.let { it < 100 && it != 0 }) {
                hBPTv?.setTextColor(get().itemView.resources.getColor(R.color.color_ff0000))
                hBPIv?.setBackground(get().itemView.resources.getDrawable(R.mipmap.red_down_icon))
            } else if (data.data.sbp?.let { Integer.parseInt(it) }!! in 135..179) {
                hBPTv?.setTextColor(get().itemView.resources.getColor(R.color.color_FFA72E))
                hBPIv?.setBackground(get().itemView.resources.getDrawable(R.mipmap.yellow_up_icon))
            } else {
                hBPTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_black))
                hBPIv?.setBackground(get().itemView.resources.getDrawable(R.color.white))
            }

            // Diastolic: >= 100 red, 85..99 amber, otherwise normal
            if (data.data.dbp?.let { Integer.parseInt(it) }!! >= 100) {
                lBPTv?.setTextColor(get().itemView.resources.getColor(R.color.color_ff0000))
                lBPIv?.setBackground(get().itemView.resources.getDrawable(R.mipmap.red_up_icon))
            } else if (data.data.dbp?.let { Integer.parseInt(it) }!! in 85..99) {
                lBPTv?.setTextColor(get().itemView.resources.getColor(R.color.color_FFA72E))
                lBPIv?.setBackground(get().itemView.resources.getDrawable(R.mipmap.yellow_up_icon))
            } else {
                lBPTv?.setTextColor(get().itemView.resources.getColor(R.color.text_color_black))
                lBPIv?.setBackground(get().itemView.resources.getDrawable(R.color.white))
            }
        }
    }
}
