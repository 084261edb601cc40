/*
 * Binds a placeholder row for a mixed list using the injected
 * item_i_guard_data_home_condition_none layout; showViewData ignores its String data, so the row
 * shows only what the layout defines.
 */
package com.pelnoro.healthy.hwcenter.iguard.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_i_guard_data_home_condition_none)
class IGuardDataHomeConditionNoneViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    MixViewHolder<String>(inflater, parent) {

    override fun showViewData(data: String?) {
    }
}
