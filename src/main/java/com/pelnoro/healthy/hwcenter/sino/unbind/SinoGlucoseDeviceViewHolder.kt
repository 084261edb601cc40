/*
 * Binds one device-choice cell: its background border shows whether the device is selected, and
 * its product icon and model name come from the wrapped item data. The icon is loaded through
 * Glide with a center crop and 10dp rounded corners. One default picture is shown while loading,
 * on failure or for a null source.
 */
package com.pelnoro.healthy.hwcenter.sino.unbind

import android.graphics.Bitmap
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.elmetro.appframework.util.SizeUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.pelnoro.healthy.R
import com.pelnoro.healthy.bpMonitor.data.ChooseDeviceItemData

@LayoutInject(R.layout.item_blood_pressure_monitor_device)
class SinoGlucoseDeviceViewHolder(inflater: LayoutInflater, viewGroup: ViewGroup)
    : MixViewHolder<ChooseDeviceItemData>(inflater, viewGroup) {

    @ViewInject(R.id.iv_recommend)
    var ivRecommend: ImageView? = null

    @ViewInject(R.id.tv_title)
    var tvTitle: TextView? = null

    @ViewInject(R.id.mainLayout)
    var mainLayout: ConstraintLayout? = null


    override fun showViewData(data: ChooseDeviceItemData) {
        // The background is set on both branches, so a recycled cell never keeps the previous
        // item's selected border.
        if (data.isSelected) {
            mainLayout!!.background = get().itemView.resources.getDrawable(R.drawable.button_ten_green_border)
        }else {
            mainLayout!!.background = get().itemView.resources.getDrawable(R.drawable.item_bg_healthy_recommend)
        }

        val roundRadius =  SizeUtil.dipToPx(ivRecommend!!.context, 10F)
        //图像圆角处理
        val roundedCorners = RoundedCorners(roundRadius)
        // The center crop runs before the rounding, so the corners are cut from the already
        // cropped image. Disk caching is off, so loaded icons are not stored in Glide's disk
        // cache.
        val option = RequestOptions().priority(Priority.HIGH)
                .placeholder(R.mipmap.default_img)
                .fallback(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .transform(MultiTransformation<Bitmap>(CenterCrop(), roundedCorners))
                .diskCacheStrategy(DiskCacheStrategy.NONE)

        Glide.with(ivRecommend!!.context)
                .load(data.data.productIcon)
                .apply(option)
                .into(ivRecommend!!)
        // The title comes from the nested product data, not from the wrapper item.
        tvTitle!!.text = data.data.productModel

    }
}
