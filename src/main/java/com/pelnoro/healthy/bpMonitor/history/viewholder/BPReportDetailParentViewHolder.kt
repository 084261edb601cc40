/*
 * Binds a ParentItemData group header row by showing data.data as the time text and picking the
 * arrow and background drawables from data.state. State 12 gets the down arrow and a background
 * rounded only at the top. Any other state, or null data, gets the plain arrow and the fully
 * rounded background. A private helper can animate the arrow's rotation between two angles.
 */
package com.pelnoro.healthy.bpMonitor.history.viewholder

import android.animation.ValueAnimator
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.bpMonitor.history.data.ParentItemData

@LayoutInject(R.layout.item_bp_report_detail_parent)
class BPReportDetailParentViewHolder : MixViewHolder<ParentItemData> {
    constructor(inflater: LayoutInflater, parent: ViewGroup) : super(inflater, parent)


    @ViewInject(R.id.timeTv)
    var timeTv: TextView? = null

    @ViewInject(R.id.arrowIv)
    var arrowIv: TextView? = null

    @ViewInject(R.id.mainLayout)
    var mainLayout:ConstraintLayout? = null

    override fun showViewData(data: ParentItemData?) {

        // With null data the time text becomes null, and the check below falls to the else branch,
        // so the row shows the collapsed look.
        timeTv?.text = data?.data

        // state 12: the group is expanded
        if (data != null && data.state==12) {
            arrowIv?.background = get().itemView.resources.getDrawable(R.mipmap.detail_arrow_down_icon)
            // The top-only rounded background is used only in the expanded state.
            mainLayout?.background = get().itemView.resources.getDrawable(R.drawable.layout_radius_ten_only_top)
        }else{
            arrowIv?.background = get().itemView.resources.getDrawable(R.mipmap.detail_arrow_icon)
            mainLayout?.background = get().itemView.resources.getDrawable(R.drawable.linearlayout_radius_ten)
        }
    }

    /**
     * Animates arrowIv's rotation from `from` to `to` with deceleration. If isCancel is true the
     * duration is 0, so the arrow jumps straight to `to`; otherwise the turn takes 500 ms. On API
     * levels below HONEYCOMB nothing happens.
     */
    private fun rotationExpandIcon(from: Float, to: Float, isCancel: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            val animator = ValueAnimator.ofFloat(from, to)
            if (isCancel) {
                animator.duration = 0
            } else {
                animator.duration = 500
            }
            animator.interpolator = DecelerateInterpolator()
            // Each animation frame writes the current interpolated angle to the arrow, so the
            // arrow ends exactly at `to`.
            animator.addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Float
                arrowIv?.rotation = value
            }
            animator.start()
        }
    }
}
