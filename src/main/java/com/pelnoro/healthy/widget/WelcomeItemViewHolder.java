/*
 * Binds one GiftData entry into a row of the welcome gift list. It copies the card name, scheme
 * name, expiry and deduct amount into the four injected text views. WelcomeNewDialog's
 * MarketingViewType returns this holder for every row.
 */
package com.pelnoro.healthy.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.data.GiftData;

@LayoutInject(R.layout.item_welcome_gift)
public class WelcomeItemViewHolder extends MixViewHolder<GiftData> {

    @ViewInject(R.id.itemName)
    TextView itemName;

    @ViewInject(R.id.itemDes)
    TextView itemDes;

    @ViewInject(R.id.itemTime)
    TextView itemTime;

    @ViewInject(R.id.itemAmount)
    TextView itemAmount;

    public WelcomeItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(GiftData data) {
        itemName.setText(data.cardName);
        itemDes.setText(data.schemeName);
        itemTime.setText(data.expire);
        itemAmount.setText(data.deductAmount);
    }
}
