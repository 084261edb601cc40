package com.pelnoro.healthy.message.msglist.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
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
import com.pelnoro.healthy.message.data.MessageData

@LayoutInject(R.layout.item_active_img)
class ActivityPicViewHolder(inflater: LayoutInflater, parent: ViewGroup?) :
    MixViewHolder<MessageData>(inflater, parent) {
    @ViewInject(R.id.tv_active_title)
    var tvActiveTitle: TextView? = null

    @ViewInject(R.id.iv_active_img)
    var ivActiveImg: ImageView? = null

    @ViewInject((R.id.titleLayout))
    var titleLayout: LinearLayout? = null

    @ViewInject(R.id.isReadPoint)
    var isReadPoint: TextView? = null

    override fun showViewData(data: MessageData?) {
        val context = ivActiveImg!!.context
        val transform = GlideCornerTransform(context, 10F)
        if (data!!.isLast == true) {
            transform.setExceptCorner(false, false, false, false)
            get().itemView.setBackgroundResource(R.drawable.linearlayout_radius_ten)
            titleLayout?.setBackgroundResource(R.drawable.layout_lucency_radius_ten_only_bottom)
        } else {
            transform.setExceptCorner(false, false, true, true)
            get().itemView.setBackgroundResource(R.drawable.layout_radius_ten_only_top)
            titleLayout?.setBackgroundResource(R.color.lucency_bg)
        }

        val mutilTransition = MultiTransformation(CenterCrop(), transform)

        val options = RequestOptions()
            .priority(Priority.HIGH)
            .transform(mutilTransition)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        val manager = Glide.with(ivActiveImg!!.context)
        manager.load(data.headimg).apply(options).into(ivActiveImg!!)
        tvActiveTitle!!.text = data.title
        if (data.isRead == true) {
            isReadPoint?.visibility = View.GONE
        } else {
            isReadPoint?.visibility = View.VISIBLE
        }
    }
}
