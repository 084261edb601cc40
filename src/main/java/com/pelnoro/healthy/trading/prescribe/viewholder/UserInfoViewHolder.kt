package com.pelnoro.healthy.trading.prescribe.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.trading.prescribe.data.PrescribeUserData

@LayoutInject(R.layout.fragment_user_info)
class UserInfoViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<PrescribeUserData>(inflater, parent) {

    @ListenClickEvent
    @ViewInject(R.id.choosePrescribe)
    var choosePrescribe: TextView? = null
        private set

    @ViewInject(R.id.userInfoTv)
    var userInfoTv: TextView? = null
        private set

    @ViewInject(R.id.choosePrescribeLayout)
    var choosePrescribeLayout: LinearLayout? = null
        private set

    override fun showViewData(data: PrescribeUserData?) {
        // A null data or trading throws. INVISIBLE hides the layout but keeps its space.
        if (data?.trading!!){
                choosePrescribeLayout?.visibility = View.INVISIBLE
        }else{
            choosePrescribeLayout?.visibility = View.VISIBLE
        }
        // Shows the first 6 ID characters and everything from index 14, with 8 asterisks between.
        // An 18-character ID shows 6 + 8 + 4 characters. An ID shorter than 14 characters keeps at
        // most its first 6 characters, followed by 8 asterisks.
        userInfoTv?.text = (data?.name + "   " + data?.memberIdCard!!.take(6) + "********" + data?.memberIdCard!!.drop(14))
    }


}
