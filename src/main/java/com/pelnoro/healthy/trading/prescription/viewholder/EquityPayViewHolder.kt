/*
 * Shows the equity payment box row. Its only bound view is a checkbox that mirrors the isCheck
 * flag of an EquityListData.
 */
package com.pelnoro.healthy.trading.prescription.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.trading.prescription.data.EquityListData

/**
 * 权益金额选择ViewHolder
 */
@LayoutInject(R.layout.item_my_prescription_equity_pay)
class EquityPayViewHolder(inflate: LayoutInflater?, viewGroup: ViewGroup?)
    :MixViewHolder<EquityListData>(inflate, viewGroup){

    @ViewInject(R.id.checkBx)
    @ListenClickEvent
    var checkBx: CheckBox? = null

    override fun showViewData(data: EquityListData?) {
        // Rewritten on every bind, so a toggle must be saved into isCheck to survive recycling.
        // Null data throws at the assertion.
        checkBx?.isChecked = data?.isCheck!!
    }

}
