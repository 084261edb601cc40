/*
 * Binds one medicine reminder row that shows the drug name, the dose as "x" plus the amount, and
 * the tip amount, and wires up the manage label. Tapping manage serializes the row's data to JSON,
 * opens the /Remind/AddByDrug route for a result, and reports the click to the analytics SDK.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.usedrugnotify.data.DependOnDrugData;

@LayoutInject(R.layout.item_list_depend_on_drug)
public class DependOnDrugFragmentViewHolder extends MixViewHolder<DependOnDrugData> {

    @ViewInject(R.id.tv_depend_on_drug_drug_name) TextView tv_depend_on_drug_drug_name;
    @ViewInject(R.id.tv_depend_on_drug_amount) TextView tv_depend_on_drug_amount;
    @ViewInject(R.id.tv_depend_on_drug_tip_amount) TextView tv_depend_on_drug_tip_amount;
    @ViewInject(R.id.tv_manage) TextView tv_manage;

    public DependOnDrugFragmentViewHolder(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container);
    }

    @Override public void showViewData(final DependOnDrugData data) {
        // Concatenating with an empty string turns any value into text, so a null name shows as
        // the word null instead of throwing.
        tv_depend_on_drug_drug_name.setText(data.drugName + "");
        tv_depend_on_drug_amount.setText("x " + data.amount);
        tv_depend_on_drug_tip_amount.setText(data.tipAmount + "");
        tv_manage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Passing an Activity and request code 3 starts the target for a result, so the
                // hosting activity receives the outcome under code 3. The item view's context must
                // be an Activity or the cast fails.
                ARouter.getInstance().build("/Remind/AddByDrug")
                    .withString("data", data.getJsonObject().toString())
                    .navigation((Activity)get().itemView.getContext(), 3);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
