/*
 * Shows a fixed row whose content comes only from its layout, so showViewData ignores its String
 * argument, null included.
 */
package com.pelnoro.healthy.hwcenter.iguard.bind.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.item_i_guard_recommend_empty)
class IGuardRecommendEmptyViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup
) : MixViewHolder<String>(inflater, parent) {
    override fun showViewData(data: String?) {
    }
}
