/*
 * Renders one selectable time slot from a SelectTimeTagData. It shows the spaced tag label and the
 * hour, and sets the check box from isSelect.
 */
package com.pelnoro.healthy.glucometer.setplan.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.glucometer.setplan.data.SelectTimeTagData
import com.pelnoro.healthy.glucometer.util.TagUtil

/**
 *@Description: 时间选择Item
 **/
@LayoutInject(R.layout.item_pick_time_item)
class TimeItemViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<SelectTimeTagData>(inflater, parent) {

    @ViewInject(R.id.timeTitle)
    var timeTitle: TextView? = null
    @ViewInject(R.id.timeTv)
    var timeTv: TextView? = null
    /**
     * This is the only view marked with ListenClickEvent. Nothing shown here writes a toggle back
     * into the data.
     */
    @ViewInject(R.id.checkBtn)
    @ListenClickEvent
    var checkBtn: CheckBox? = null

    override fun showViewData(data: SelectTimeTagData?) {
        // A null item leaves all three views as they were.
        if (data != null) {
            // The title comes from TagUtil.tagToStringWithSpace applied to timesData.timeTag.
            timeTitle?.text = TagUtil.tagToStringWithSpace(data.timesData.timeTag)
            timeTv?.text = data.timesData.hour
            // Setting isChecked on every bind makes the box follow isSelect, rather than keeping
            // the check state from an earlier bind.
            checkBtn?.isChecked = data.isSelect
        }
    }
}
