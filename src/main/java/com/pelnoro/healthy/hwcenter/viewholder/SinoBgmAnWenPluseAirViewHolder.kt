package com.pelnoro.healthy.hwcenter.viewholder

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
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
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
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
        // With null data, every view keeps what it showed before.
        if (data != null) {
            myDeviceName?.text = data.categoryName
            // Kotlin string concatenation writes a null productName or productModel as "null".
            myDeviceModel?.text = "｜ " + data.productName + " " + data.productModel
            myDeviceModel?.visibility = View.VISIBLE
            myDeviceState?.visibility = View.VISIBLE

            // The icon is reloaded only for a non-null productIcon. An empty string is still
            // handed to Glide.
            if (data.productIcon != null) {
                val transformation = MultiTransformation<Bitmap>(
                    CenterCrop(),
                    GlideCornerTransform(myDeviceIcon!!.context, 10f)
                )
                val requestOptions =
                    RequestOptions().priority(Priority.HIGH).transform(transformation).placeholder(
                        R.mipmap.default_img).fallback(R.mipmap.default_img).error(R.mipmap.default_img).diskCacheStrategy(DiskCacheStrategy.NONE)

                // Load as a bitmap and set it as the icon's drawable once ready
                Glide.with(myDeviceIcon!!.context)
                    .asBitmap()
                    .load(data.productIcon)
                    .apply(requestOptions)
                    .into(object : SimpleTarget<Bitmap>() {
                        // Only a successful load reaches the view. SimpleTarget leaves
                        // onLoadStarted and onLoadFailed empty, so the placeholder and error
                        // images are never drawn here.
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val drawable: Drawable = BitmapDrawable(resource)
                            myDeviceIcon?.setImageDrawable(drawable)
                        }
                    })
            }
        }
    }


}
