/*
 * Renders a prescription string as a QR code bitmap in an ImageView. That ImageView also carries
 * the click listening annotation.
 */
package com.pelnoro.healthy.trading.prescription.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.elmetro.appframework.util.SizeUtil
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.util.QrCodeUtil

/**
 * 处方单二维码
 */
@LayoutInject(R.layout.item_my_prescription_qr_code)
class PrescriptionQrCodeViewHolder(inflater: LayoutInflater?, parent: ViewGroup?)
    :MixViewHolder<String>(inflater, parent) {
    @ViewInject(R.id.qrCodeImg)
    @ListenClickEvent
    var qrCodeImg: ImageView? = null

    override fun showViewData(data: String?) {
        // The bitmap is generated anew on every bind, with the size argument set to 180dp
        // converted to pixels for the device density.
        val qrCode = QrCodeUtil.createQRCode(data, SizeUtil.dipToPx(HealthyApplication.get(), 180F))
        qrCodeImg?.setImageBitmap(qrCode)
    }
}
