/*
 * Binds one drug row inside a reminder-time card, showing the drug name and the amount as text.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.usedrugnotify.data.DependOnTimeListData;

@LayoutInject(R.layout.item_list_depend_on_timelist)
public class DependOnTimeListFragmentViewHolder extends MixViewHolder<DependOnTimeListData> {

    @ViewInject(R.id.tv_drug_name) TextView tv_drug_name;
    @ViewInject(R.id.tv_amount) TextView tv_amount;

    public DependOnTimeListFragmentViewHolder(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container);
    }

    @Override public void showViewData(DependOnTimeListData data) {
        // Appending an empty string converts any value, including null, to text, so a missing name
        // or amount shows as null instead of throwing. Unlike the other amount rows, no x prefix
        // is added.
        tv_drug_name.setText(data.drugName+"");
        tv_amount.setText(data.amount + "");
    }
}
