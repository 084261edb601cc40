/*
 * Binds the header of the drug plan section. The plan data is not read; each bind only wires the
 * manage label to open the /Remind/Home route and record the click for analytics.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ListenClickEvent;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.data.PlanData;

@LayoutInject(R.layout.item_drug_plan_title)
public class DrugPlanTitleViewHolder extends MixViewHolder<PlanData> {

    @ViewInject(R.id.ll_permission_remind) @ListenClickEvent LinearLayout ll_permission_remind;
    @ViewInject(R.id.tv_manage) TextView tv_manage;

    public DrugPlanTitleViewHolder(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container);
    }

    @Override public void showViewData(PlanData data) {
        // The listener is replaced on every bind; setOnClickListener keeps only one, so repeated
        // binds of a recycled header do not stack listeners.
        tv_manage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ARouter.getInstance().build("/Remind/Home").navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
