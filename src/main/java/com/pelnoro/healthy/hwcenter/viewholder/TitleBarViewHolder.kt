/*
 * Binds a section title: the data string becomes the title text. Each of the two known title
 * strings also puts its own drawable on the icon's background.
 */
package com.pelnoro.healthy.hwcenter.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_titlebar)
class TitleBarViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    MixViewHolder<String>(inflater, parent) {

    @ViewInject(R.id.barIcon)
    var barIcon: ImageView? = null

    @ViewInject(R.id.titleName)
    var titleName: TextView? = null

    override fun showViewData(data: String?) {
        // A null data sets a null text, which shows as empty.
        titleName?.text = data

        // Any other string, including null, matches no branch and leaves barIcon's background
        // unchanged.
        when (data) {
            "推荐设备" -> barIcon?.background = get().itemView.resources.getDrawable(R.mipmap.title_recommend_icon)
            "我的设备" -> barIcon?.background = get().itemView.resources.getDrawable(R.mipmap.title_my_device_icon)
        }
    }


}
