/*
 * Draws one of two summary cards that sit side by side, one for the reward total and one for the
 * cost total. The parity of data.pos decides the title, the background, the icon and which side
 * gets the wider margin. The statistics value is floored to an integer for display.
 */
package com.pelnoro.healthy.hwcenter.recyclebin.viewholder

import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.elmetro.appframework.util.SizeUtil
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.hwcenter.recyclebin.data.RecycleBinCenterQuickviewData

@LayoutInject(R.layout.item_recycle_bin_reward)
class RecycleBinQuickviewViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<RecycleBinCenterQuickviewData>(inflater,parent) {

    @ViewInject(R.id.rewardIcon)
    var rewardIcon: ImageView? = null

    @ViewInject(R.id.rewardTitle)
    var rewardTitle: TextView? = null

    @ViewInject(R.id.rewardTv)
    var rewardTv: TextView? = null

    @ViewInject(R.id.mainLayout)
    var mainLayout: ConstraintLayout? = null

    override fun showViewData(data: RecycleBinCenterQuickviewData?) {
        // When statistics is null, rewardTv keeps whatever text it had before.
        data?.statistics?.let {
            rewardTv?.run {
                text = Math.floor(it.toDouble()).toInt().toString()
            }
        }
        // The !! throws on null data. For pos 3, 3 % 2 == 1 picks the reward variant, and pos 4
        // picks the cost one. A negative odd pos gives -1 and also falls to the cost variant.
        if(data!!.pos % 2 == 1){
            rewardTitle?.run {
                text = "积分"
            }
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // setMargins takes pixels in the order left, top, right, bottom. The odd card gets
            // 15dp outside and 7.5dp inside, and the even card mirrors this, so the gap between
            // the two is 7.5 + 7.5 = 15dp, the same as each outer edge.
            params.setMargins(SizeUtil.dipToPx(HealthyApplication.get(), 15f),SizeUtil.dipToPx(HealthyApplication.get(), 15f), SizeUtil.dipToPx(HealthyApplication.get(), 7.5f), SizeUtil.dipToPx(HealthyApplication.get(), 10f))
            mainLayout?.run {
                layoutParams = params
            }
            mainLayout?.run {
                // The drawable is loaded from the resources of the holder's itemView.
                background = get().itemView.resources.getDrawable(R.drawable.recycle_quick_view_reward_bg)
            }
            rewardIcon?.run {
                background = get().itemView.resources.getDrawable(R.mipmap.recycle_bin_reward_icon)
            }
        }else{
            rewardTitle?.run {
                text = "贡献值"
            }
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.setMargins(SizeUtil.dipToPx(HealthyApplication.get(), 7.5f),SizeUtil.dipToPx(HealthyApplication.get(), 15f), SizeUtil.dipToPx(HealthyApplication.get(), 15f), SizeUtil.dipToPx(HealthyApplication.get(), 10f))
            mainLayout?.run {
                layoutParams = params
            }
            mainLayout?.run {
                background = get().itemView.resources.getDrawable(R.drawable.recycle_quick_view_cost_bg)
            }
            rewardIcon?.run {
                background = get().itemView.resources.getDrawable(R.mipmap.recycle_bin_cost_icon)
            }
        }
    }
}
