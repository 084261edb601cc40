/*
 * Fills one recommended-device cell from RecommendDeviceItemData. The category icon is loaded
 * through Glide with a center crop and 10f rounded corners. The label is either a fixed drawable
 * or the category name. The margins change with whether the item's position is odd or even. All
 * work happens in showViewData, which rebuilds the root's layout params on every call.
 */
package com.pelnoro.healthy.hwcenter.viewholder

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.elmetro.appframework.util.SizeUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.GlideCornerTransform
import com.pelnoro.healthy.hwcenter.data.RecommendDeviceItemData

@LayoutInject(R.layout.item_recommend_device)
class RecommendDeviceViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<RecommendDeviceItemData>(inflater, parent) {

    /**
     * Root of the cell. It is marked for framework click handling, and its layout params are
     * replaced on each bind.
     */
    @ViewInject(R.id.mainLayout)
    @ListenClickEvent
    var mainLayout: LinearLayout? = null

    @ViewInject(R.id.myDeviceIcon)
    var myDeviceIcon: ImageView? = null

    @ViewInject(R.id.myDeviceName)
    var myDeviceName: TextView? = null

    override fun showViewData(data: RecommendDeviceItemData?) {
        // A load starts only when categoryIcon is neither null nor empty; otherwise the ImageView
        // is not touched by this block.
        if (data!!.data.categoryIcon!=null&&data.data.categoryIcon!="") {
            val transformation = MultiTransformation<Bitmap>(
                CenterCrop(),
                GlideCornerTransform(myDeviceIcon!!.context, 10f)
            )
            // Disk caching is off, so each bind fetches the icon again. The placeholder, fallback
            // and error images are all default_img.
            val requestOptions =
                RequestOptions().priority(Priority.HIGH).transform(transformation).placeholder(
                    R.mipmap.default_img).fallback(R.mipmap.default_img).error(R.mipmap.default_img).diskCacheStrategy(DiskCacheStrategy.NONE)

            Glide.with(myDeviceIcon!!.context)
                .load(data.data.categoryIcon)
                .apply(requestOptions)
                .into(myDeviceIcon!!)

        }

        // For this one category name, a fixed drawable is set as the icon's background, and the
        // name text is left empty.
        if (data.data?.categoryName=="药盒"){
            // The drawable goes on the background, not the image source, so it sits behind any
            // icon Glide has loaded.
            myDeviceIcon?.background=get().itemView.resources.getDrawable(R.mipmap.my_device_box_icon)
            myDeviceName?.text=""
        }else{
            myDeviceIcon?.background=null
            myDeviceName?.text=data.data.categoryName
        }



        // Position 3 gives 3 % 2 == 1, so the margins are left 15dp, right 7.5dp, bottom 10dp.
        // Position 4 gives left 7.5dp, right 15dp. In Kotlin a negative odd position gives -1, so
        // it falls to the else branch. New params are built each time so a recycled cell never
        // keeps the other branch's margins.
        if (data.position %2==1){
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(SizeUtil.dipToPx(HealthyApplication.get(),15f),0,
                SizeUtil.dipToPx(HealthyApplication.get(),7.5f),
                SizeUtil.dipToPx(HealthyApplication.get(),10f))
            mainLayout?.layoutParams=layoutParams
        }else{
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(SizeUtil.dipToPx(HealthyApplication.get(),7.5f),0,
                SizeUtil.dipToPx(HealthyApplication.get(),15f),
                SizeUtil.dipToPx(HealthyApplication.get(),10f))
            mainLayout?.layoutParams=layoutParams
        }
    }


}
