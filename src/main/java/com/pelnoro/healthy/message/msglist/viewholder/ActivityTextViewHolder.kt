package com.pelnoro.healthy.message.msglist.viewholder

import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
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
import com.pelnoro.healthy.message.data.MsgAttachInfo
import com.pelnoro.healthy.message.msglist.MessageDetailListViewModel

@LayoutInject(R.layout.item_active_attach_info)
class ActivityTextViewHolder(inflater: LayoutInflater, parent: ViewGroup?) :
    MixViewHolder<MsgAttachInfo>(inflater, parent) {
    @ViewInject(R.id.iv_attach_img)
    var ivAttachImg: ImageView? = null

    @ViewInject(R.id.tv_attach_summary)
    var tvAttachSummary: TextView? = null

    @ViewInject(R.id.attachLayout)
    var attachLayout: ConstraintLayout? = null

    private var messageDetailListViewModel: MessageDetailListViewModel? = null

    override fun showViewData(data: MsgAttachInfo?) {
        val context = ivAttachImg!!.context
        val transform = GlideCornerTransform(context, 2f)
        val mutilTransition = MultiTransformation(CenterCrop(), transform)

        val options = RequestOptions()
            .priority(Priority.HIGH)
            .transform(mutilTransition)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
        val manager = Glide.with(ivAttachImg!!.context)
        manager.load(data?.image).apply(options).into(ivAttachImg!!)
        tvAttachSummary!!.text = data?.summary
        if (data!!.isLast == true) {
            get().itemView.setBackgroundResource(R.drawable.layout_radius_ten_only_bottom)
        } else {
            get().itemView.setBackgroundColor(get().itemView.resources.getColor(R.color.white))
        }

        attachLayout?.setOnClickListener { view ->
            if (data.messageId != "") {
                messageDetailListViewModel?.setMsgToReadYet(data.messageId)
            }
            ARouter.getInstance().build("/Healthy/Web").withString("url", data.url).navigation()
        }
    }
}
