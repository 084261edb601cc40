/*
 * Binds a bound-device row from BindDeviceData. It sets the category name and a model line, makes
 * the model and state views visible, and loads productIcon through Glide as a bitmap with a center
 * crop and 10f rounded corners. A null data leaves every view as it was. The state view is only
 * made visible here; its text is not set in this method.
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

@LayoutInject(R.layout.item_my_sino_bgm_anwen_plus_air)
class SinoBgmAnWenPluseAirViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    MixViewHolder<BindDeviceData>(inflater, parent) {

    @ViewInject(R.id.mainLayout)
    @ListenClickEvent
    var mainLayout: ConstraintLayout? = null

    @ViewInject(R.id.myDeviceIcon)
    var myDeviceIcon: ImageView? = null

    @ViewInject(R.id.myDeviceModel)
    var myDeviceModel: TextView? = null

    @ViewInject(R.id.myDeviceName)
    var myDeviceName: TextView? = null

    @ViewInject(R.id.myDeviceState)
    var myDeviceState: TextView? = null

    override fun showViewData(data: BindDeviceData?) {
        if (data != null) {
            myDeviceName?.text = data.categoryName
            // For productName "A" and productModel "B" this gives "｜ A B". If either field is a
            // nullable null, string concatenation inserts the text "null".
            myDeviceModel?.text = "｜ " + data.productName + " " + data.productModel
            myDeviceModel?.visibility = View.VISIBLE
            myDeviceState?.visibility = View.VISIBLE

            // The icon is reloaded for a non-null productIcon, an empty string included; without
            // one the icon shows the default image.
            if (data.productIcon != null) {
                val transformation = MultiTransformation<Bitmap>(
                    CenterCrop(),
                    GlideCornerTransform(myDeviceIcon!!.context, 10f)
                )
                // Disk caching is off, so the icon is fetched again on each bind. default_img
                // shows as the placeholder and on fallback or error.
                val requestOptions =
                    RequestOptions().priority(Priority.HIGH).transform(transformation).placeholder(
                        R.mipmap.default_img).fallback(R.mipmap.default_img).error(R.mipmap.default_img).diskCacheStrategy(DiskCacheStrategy.NONE)

                // Loaded straight into the view, so a recycled row's earlier request is cancelled
                // and the placeholder shows until this device's icon arrives.
                Glide.with(myDeviceIcon!!.context)
                    .asBitmap()
                    .load(data.productIcon)
                    .apply(requestOptions)
                    .into(myDeviceIcon!!)
            } else {
                // Clearing the view first cancels any request still pending from the device this
                // view showed before. That way a late result cannot replace the default image.
                myDeviceIcon?.let { Glide.with(it.context).clear(it); it.setImageResource(R.mipmap.default_img) }
            }
        }
    }


}
