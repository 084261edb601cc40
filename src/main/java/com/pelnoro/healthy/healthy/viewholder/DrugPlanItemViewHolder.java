/*
 * Binds one drug row inside a schedule card, showing the drug name and the amount prefixed with x.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.data.PlanListData;

@LayoutInject(R.layout.item_drug_plan_druglist)
public class DrugPlanItemViewHolder extends MixViewHolder<PlanListData> {

    @ViewInject(R.id.tv_amount) TextView tv_amount;
    @ViewInject(R.id.tv_addtimenofity_drugname) TextView tv_addtimenofity_drugname;

    public DrugPlanItemViewHolder(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container);
    }

    @Override public void showViewData(PlanListData data) {
        // The raw name is passed to setText, so, unlike the string-concatenating rows, a null name
        // leaves the text empty rather than showing null.
        tv_addtimenofity_drugname.setText(data.drugName);
        // For example, an amount of 2 shows as "x 2".
        tv_amount.setText("x " + data.amount);
    }
}
