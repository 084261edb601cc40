/*
 * Binds one recommended product cell: a rounded, center-cropped image loaded through Glide, a
 * title, and a price pair. The original price is shown struck through only when it differs from
 * the current price. The current price is shown with a yuan sign only when it is present.
 */
package com.pelnoro.healthy.hwcenter.sino.unbind

import android.graphics.Bitmap
import android.text.TextPaint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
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
import com.pelnoro.healthy.healthy.data.RecommendData

@LayoutInject(R.layout.item_blood_pressure_monitor_recommend)
class SinoGlucoseRecommendViewHolder(inflater: LayoutInflater, viewGroup: ViewGroup)
    : MixViewHolder<RecommendData>(inflater, viewGroup) {

    @ViewInject(R.id.iv_recommend)
    var ivRecommend: ImageView? = null
        private set

    @ViewInject(R.id.tv_title)
    var tvTitle: TextView? = null
        private set

    @ViewInject(R.id.tv_sub_title)
    var tvSubTitle: TextView? = null
        private set

    @ViewInject(R.id.tv_price)
    var tvPrice: TextView? = null
        private set


    override fun showViewData(data: RecommendData) {
        val roundRadius =  SizeUtil.dipToPx(ivRecommend!!.context, 10F)
        //图像圆角处理
        val roundedCorners = RoundedCorners(roundRadius)
        // Uses the same Glide options as the device cell: placeholder, fallback and error all use
        // the default image, and nothing is written to the disk cache.
        val option = RequestOptions().priority(Priority.HIGH)
                .placeholder(R.mipmap.default_img)
                .fallback(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .transform(MultiTransformation<Bitmap>(CenterCrop(), roundedCorners))
                .diskCacheStrategy(DiskCacheStrategy.NONE)

        Glide.with(ivRecommend!!.context)
                .load(data.imageUrl)
                .apply(option)
                .into(ivRecommend!!)
        tvTitle!!.text = data.title

        // Kotlin compares the two strings by content, so "99" and "99" hide the original price.
        // INVISIBLE keeps the view's space, so the row's layout does not shift.
        if (data.originPrice == data.currentPrice) {
            tvSubTitle!!.visibility = View.INVISIBLE
        }else {
            tvSubTitle!!.visibility = View.VISIBLE
            tvSubTitle!!.text = data.originPrice
            // Assigning the flags replaces any flags the paint already had, leaving only
            // strike-through and anti-aliasing.
            tvSubTitle!!.paint.flags = TextPaint.STRIKE_THRU_TEXT_FLAG or TextPaint.ANTI_ALIAS_FLAG
        }

        // A null or empty current price removes the price view from the layout with GONE.
        // Otherwise "59" is shown as "¥59".
        if (TextUtils.isEmpty(data.currentPrice)) {
            tvPrice!!.visibility = View.GONE
        }else {
            tvPrice!!.text = "¥${data.currentPrice}"
            tvPrice!!.visibility = View.VISIBLE
        }
    }
}
