/*
 * Fills a device card from one BindDeviceData: the category name as the title, product name and
 * model on the second line, and the product icon loaded by Glide with a rounded center crop. The
 * framework's @ViewInject supplies the views from the layout named in @LayoutInject, so each one
 * is nullable.
 */
package com.pelnoro.healthy.hwcenter.viewholder

import android.graphics.Bitmap
import android.support.constraint.ConstraintLayout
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
import com.bumptech.glide.request.RequestOptions
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.GlideCornerTransform
import com.pelnoro.healthy.hwcenter.data.BindDeviceData

@LayoutInject(R.layout.item_my_omron_bpm_u32j)
class OmronBpmViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<BindDeviceData>(inflater, parent) {

    @ListenClickEvent
    @ViewInject(R.id.mainLayout)
    var mainLayout: ConstraintLayout? = null
    @ViewInject(R.id.myDeviceIcon)
    var myDeviceIcon: ImageView? = null
    @ViewInject(R.id.myDeviceName)
    var myDeviceName: TextView? = null
    @ViewInject(R.id.myDeviceModel)
    var myDeviceModel: TextView? = null
    @ViewInject(R.id.myDeviceState)
    var myDeviceState: TextView? = null

    /**
     * A null data changes nothing, so a recycled card keeps the previous item's text and icon.
     */
    override fun showViewData(data: BindDeviceData?) {
        if (data != null) {
            myDeviceName?.text = data.categoryName
            // A null productName or productModel prints as null inside this text, because of how
            // Kotlin string templates work.
            myDeviceModel?.text = "｜ ${data.productName} ${data.productModel}"
            myDeviceModel?.visibility = View.VISIBLE
            myDeviceState?.visibility = View.VISIBLE
            // With a null productIcon no request is made, and the icon shows the default image.
            if (data.productIcon != null) {
                // The icon is center-cropped and then given a 10f corner radius. default_img
                // covers loading and errors, and DiskCacheStrategy.NONE keeps nothing on disk, so
                // an icon not held in memory is downloaded again.
                val options = RequestOptions()
                        .priority(Priority.HIGH)
                        .transform(MultiTransformation<Bitmap>(CenterCrop(), GlideCornerTransform(myDeviceIcon!!.context, 10f)))
                        .placeholder(R.mipmap.default_img)
                        .fallback(R.mipmap.default_img)
                        .error(R.mipmap.default_img)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                // Loaded straight into the view, so a recycled row's earlier request is cancelled
                // and the placeholder shows until this device's icon arrives.
                Glide.with(myDeviceIcon!!.context)
                        .asBitmap()
                        .load(data.productIcon)
                        .apply(options)
                        .into(myDeviceIcon!!)
            } else {
                // Clearing first cancels any request still running for this view, so a late icon
                // from a previous item cannot replace the default image.
                myDeviceIcon?.let { Glide.with(it.context).clear(it); it.setImageResource(R.mipmap.default_img) }
            }
        }

    }

}
