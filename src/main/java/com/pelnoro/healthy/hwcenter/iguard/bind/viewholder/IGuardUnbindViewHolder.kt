/*
 * Switches one card between two states by whether a BindDeviceData is present. Null shows the
 * add-device prompt and the add button; non-null shows the already-added message and the mattress
 * button.
 */
package com.pelnoro.healthy.hwcenter.iguard.bind.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.hwcenter.data.BindDeviceData

/**
 * 未绑定卧安的holder
 */
@LayoutInject(R.layout.item_i_guard_unbind)
class IGuardUnbindViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup
) : MixViewHolder<BindDeviceData>(inflater, parent) {

    /**
     * Because this is lateinit, showViewData throws UninitializedPropertyAccessException if title
     * was never assigned.
     */
    @ViewInject(R.id.title)
    lateinit var title: TextView

    @ListenClickEvent
    @ViewInject(R.id.addBtn)
    var addBtn: TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.goMattressBtn)
    var goMattressBtn: TextView? = null

    override fun showViewData(data: BindDeviceData?) {
        if (data == null) {
            title.text = "您还没有添加设备~"
            addBtn?.visibility = View.VISIBLE
            goMattressBtn?.visibility = View.GONE
        } else {
            // The leading newline puts an empty line above the message in this state only. The
            // buttons use safe calls, so a button that is missing is skipped without error.
            title.text = "\n您已经添加过该设备~"
            addBtn?.visibility = View.GONE
            goMattressBtn?.visibility = View.VISIBLE
        }
    }
}
