/*
 * Binds one EquityData by putting its equityTotalFee into the row's single text view. Nothing else
 * in the row is set, and no click handling is attached.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.data.EquityData;

@LayoutInject(R.layout.item_equity)
public class EquityViewHolder extends MixViewHolder<EquityData> {
    @ViewInject(R.id.tv_equity_total_fee)
    TextView tvEquityTotalFee;

    public EquityViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(EquityData data) {
        tvEquityTotalFee.setText(data.equityTotalFee);
    }
}
