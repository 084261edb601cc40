package com.pelnoro.healthy.message.msglist.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.pelnoro.healthy.R
import com.pelnoro.healthy.message.data.MessageData

@LayoutInject(R.layout.item_message_service)
class ServiceViewHolder(inflater: LayoutInflater, parent: ViewGroup?) :
    MixViewHolder<MessageData>(inflater, parent) {
    @ViewInject(R.id.iv_logistics_img)
    var ivLogisticsImg: ImageView? = null

    @ViewInject(R.id.tv_title)
    var tvTitle: TextView? = null

    @ViewInject(R.id.tv_summary)
    var tvSummary: TextView? = null

    @ViewInject(R.id.isReadPoint)
    var isReadPoint: TextView? = null

    override fun showViewData(data: MessageData?) {
        val options = RequestOptions()
            .priority(Priority.HIGH)
            .transform(CenterCrop())
            .error(R.mipmap.default_img)
            .placeholder(R.mipmap.default_img)
            .fallback(R.mipmap.default_img)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
        val manager = Glide.with(ivLogisticsImg!!.context)
        manager.load(data?.headimg).apply(options).into(ivLogisticsImg!!)
        tvTitle!!.text = data?.title
        tvSummary!!.text = data?.summary
        if (data!!.isRead == true) {
            isReadPoint?.visibility = View.GONE
        } else {
            isReadPoint?.visibility = View.VISIBLE
        }
    }
}
