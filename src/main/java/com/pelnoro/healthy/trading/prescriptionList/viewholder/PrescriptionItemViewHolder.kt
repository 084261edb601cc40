/*
 * Binds one PrescriptionItemData to a row inflated from item_prescribe. ViewInject fills the four
 * TextView fields from their ids. Then showViewData sets a status badge and the title, expiry and
 * description texts. Status 1 gives a green "有效" badge, while 2 and 3 share one gray style with
 * "已使用" or "已过期" text.
 */
package com.pelnoro.healthy.trading.prescriptionList.viewholder

import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.trading.prescriptionList.data.PrescriptionItemData

@LayoutInject(R.layout.item_prescribe)
class PrescriptionItemViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        MixViewHolder<PrescriptionItemData>(inflater, parent) {
    @ViewInject(R.id.drugName)
    var drugName: TextView? = null

    @ViewInject(R.id.symptom)
    var symptom: TextView? = null

    @ViewInject(R.id.validDate)
    var validDate: TextView? = null

    @ViewInject(R.id.isValidTv)
    var isValidTv: TextView? = null

    /**
     * Any other status, or a null data, matches no branch and leaves the badge with whatever text
     * and style it already had. The three text fields below are still set, and they become null
     * when data is null.
     */
    override fun showViewData(data: PrescriptionItemData?) {

        if (data?.status == 1) {
            isValidTv?.setText("有效")
            // Colours and drawables are resolved against the application object from
            // HealthyApplication.get(), not against this row's own view.
            isValidTv?.setTextColor(ContextCompat.getColor(HealthyApplication.get(),R.color.dark_green_text))
            isValidTv?.setBackground(ContextCompat.getDrawable(HealthyApplication.get(),R.drawable.textview_corner_mark_ten_light_green))
        }else if (data?.status == 2){
            isValidTv?.setText("已使用")
            isValidTv?.setTextColor(ContextCompat.getColor(HealthyApplication.get(),R.color.line_color_2))
            isValidTv?.setBackground(ContextCompat.getDrawable(HealthyApplication.get(),R.drawable.textview_corner_mark_ten_gray))

        }else if (data?.status == 3){
            isValidTv?.setText("已过期")
            isValidTv?.setTextColor(ContextCompat.getColor(HealthyApplication.get(),R.color.line_color_2))
            isValidTv?.setBackground(ContextCompat.getDrawable(HealthyApplication.get(),R.drawable.textview_corner_mark_ten_gray))

        }
        drugName?.text = data?.title
        validDate?.text = data?.expire
        symptom?.text = data?.description
    }
}
