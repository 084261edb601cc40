/*
 * Binds a single button that opens the /Remind/AddByTime route through ARouter and then passes the
 * click to the analytics auto-track helper.
 */
package com.pelnoro.healthy.healthy.viewholder;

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

@LayoutInject(R.layout.item_healthy_no_drug_schedule)
public class NoDrugPlanViewHolder extends MixViewHolder<Object> {

    @ViewInject(R.id.tv_add_drug_schedule_btn)
    TextView add_drug_schedule_btn;

    public NoDrugPlanViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(Object data) {
        add_drug_schedule_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ARouter.getInstance()
                        .build("/Remind/AddByTime")
                        .navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
