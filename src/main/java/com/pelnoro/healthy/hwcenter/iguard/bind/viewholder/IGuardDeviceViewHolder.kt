/*
 * Renders one selectable device entry. showViewData picks a highlighted background when the item
 * is selected, loads the product icon into the image view with Glide, and sets the product model
 * as the title text. All three view fields are nullable and dereferenced with !!, so they must be
 * set before showViewData runs.
 */
package com.pelnoro.healthy.hwcenter.iguard.bind.viewholder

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
class IGuardDeviceViewHolder(
    inflater: LayoutInflater,
    viewGroup: ViewGroup
) : MixViewHolder<ChooseDeviceItemData>(inflater, viewGroup) {
    @ViewInject(R.id.iv_recommend)
    var ivRecommend: ImageView? = null

    @ViewInject(R.id.tv_title)
    var tvTitle: TextView? = null

    @ViewInject(R.id.mainLayout)
    var mainLayout: ConstraintLayout? = null

    override fun showViewData(data: ChooseDeviceItemData) {
        // Selection only swaps the container background; no other view changes with isSelected.
        if (data.isSelected) {
            mainLayout!!.background =
                get().itemView.resources.getDrawable(R.drawable.button_ten_light_blue_border)
        } else {
            mainLayout!!.background =
                get().itemView.resources.getDrawable(R.drawable.item_bg_healthy_recommend)
        }

        // CenterCrop runs before RoundedCorners, so the 10 dip corners are cut on the already
        // cropped image. default_img shows while loading, for a null icon and on failure. Disk
        // caching is off, so every load not served from memory fetches the icon again.
        Glide.with(ivRecommend!!.context).load(data.data.productIcon)
            .apply(
                RequestOptions()
                    .priority(Priority.HIGH)
                    .placeholder(R.mipmap.default_img)
                    .fallback(R.mipmap.default_img)
                    .error(R.mipmap.default_img)
                    .transform(MultiTransformation(CenterCrop(), RoundedCorners(SizeUtil.dipToPx(ivRecommend!!.context, 10f))))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
            )
            .into(ivRecommend!!)
        tvTitle!!.text = data.data.productModel
    }
}
