/*
 * Fills the adviser card of an order-confirmation row from a RespondAdviserInfoData. When there is
 * no usable adviser id, the card is hidden. Otherwise it shows the name, an intro line naming the
 * adviser, and a follow button whose style and text depend on isBind. Four views carry
 * ListenClickEvent as well as ViewInject: the two buttons, the card and the follow button.
 */
package com.pelnoro.healthy.trading.viewholder

import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.trading.data.RespondAdviserInfoData

@LayoutInject(R.layout.item_order_confirmation_adviser_card)
class OrderConfirmationAdviserCardViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        MixViewHolder<RespondAdviserInfoData>(inflater, parent) {
    @ListenClickEvent
    @ViewInject(R.id.check_order_btn)
    var check_order_btn: TextView? = null
    @ListenClickEvent
    @ViewInject(R.id.return_to_home_btn)
    var return_to_home_btn: TextView? = null
    @ViewInject(R.id.introAdviser)
    var introAdviser: TextView? = null
    @ViewInject(R.id.adviserName)
    var adviserName: TextView? = null
    @ListenClickEvent
    @ViewInject(R.id.adviserCard)
    var adviserCard: ConstraintLayout? = null
    @ListenClickEvent
    @ViewInject(R.id.followBtn)
    var followBtn: TextView? = null

    override fun showViewData(data: RespondAdviserInfoData?) {
        // A null data, a null adviserId and the string "0" all count as no adviser. Only
        // adviserCard's visibility is changed in that case.
        if (data?.adviserId==null||data?.adviserId=="0") {
            adviserCard?.visibility = View.GONE
        } else{
            adviserCard?.visibility = View.VISIBLE
            adviserName?.text = data?.name
            introAdviser?.text = "我是为您服务的药师[${data?.name}]"
            // data cannot be null here because the id check passed. isBind "0" gives the orange
            // "关注店员" button, and any other value, null included, gives the green "我要咨询" one.
            if (data.isBind=="0")
            {
                // The drawable comes from the resources of get().itemView, the view this holder
                // owns.
                followBtn?.background=get().itemView.resources.getDrawable(R.drawable.textview_orange_button_radius)
                followBtn?.text = "关注店员"
            }else{
                followBtn?.background=get().itemView.resources.getDrawable(R.drawable.textview_green_button_radius_seventy)
                followBtn?.text = "我要咨询"
            }

        }
    }
}
