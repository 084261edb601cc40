/*
 * Binds one EquityListData to an equity row, showing its amount, its available-until date and a
 * checkbox that mirrors isCheck. The views are filled from the ids of the injected layout.
 */
package com.pelnoro.healthy.trading.prescription.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.trading.prescription.data.EquityListData

@LayoutInject(R.layout.item_my_prescription_equity_item)
class EquityListItemViewHolder(inflater: LayoutInflater?, parent: ViewGroup?)
    :MixViewHolder<EquityListData>(inflater, parent){

    @ViewInject(R.id.equityAmountTv)
    var equityAmountTv: TextView? = null

    @ViewInject(R.id.validDateTv)
    var validDateTv: TextView? = null

    @ViewInject(R.id.checkBx)
    @ListenClickEvent
    var checkBx: CheckBox? = null

    /**
     * Runs on each bind, so all three views are overwritten. A null data item gets through the two
     * text lines but throws at the not-null assertion on isCheck.
     */
    override fun showViewData(data: EquityListData?) {
        equityAmountTv?.text = data?.amount
        validDateTv?.text = data?.availableTo
        checkBx?.isChecked = data?.isCheck!!
    }
}
