package com.pelnoro.healthy.message.msglist.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.message.data.MessageData

@LayoutInject(R.layout.item_text_logistics)
class LogisticsViewHolder(inflater: LayoutInflater, parent: ViewGroup?) :
    MixViewHolder<MessageData>(inflater, parent) {
    @ViewInject(R.id.tv_title)
    var tvTitle: TextView? = null

    @ViewInject(R.id.tv_content)
    var tvContent: TextView? = null

    @ViewInject(R.id.isReadPoint)
    var isReadPoint: TextView? = null

    override fun showViewData(data: MessageData?) {
        tvTitle!!.text = data?.title
        tvContent!!.text = data?.summary
        if (data!!.isRead == true) {
            isReadPoint?.visibility = View.GONE
        } else {
            isReadPoint?.visibility = View.VISIBLE
        }
    }
}
