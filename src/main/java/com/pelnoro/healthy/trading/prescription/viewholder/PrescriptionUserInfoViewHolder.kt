package com.pelnoro.healthy.trading.prescription.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.trading.prescription.data.PrescriptionUserInfoData

@LayoutInject(R.layout.item_my_prescription_user)
class PrescriptionUserInfoViewHolder(inflater: LayoutInflater, parent: ViewGroup)
    : MixViewHolder<PrescriptionUserInfoData>(inflater, parent) {

    @ViewInject(R.id.userName)
    var userName: TextView? = null

    @ViewInject(R.id.userId)
    var userId: TextView? = null

    /**
     * Keeps characters 0-5 and everything from index 14, with eight stars for indices 6-13, so the
     * length is unchanged. For example, an 18-character id shows as 6 characters, 8 stars and 4
     * characters. An id shorter than 14 characters keeps at most its first 6 characters, followed by
     * 8 stars.
     */
    override fun showViewData(data: PrescriptionUserInfoData?) {
        userName?.text = data?.userName
        // Mask the middle of the id number
        userId?.text = "${data?.userId?.take(6)}********${data?.userId?.drop(14)}"
    }

}
