/*
 * Binds a title row whose manage text opens the route "/Healthy/Data" through ARouter when tapped,
 * then reports the click to the Sensors Data tracker; the bound data object is ignored.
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

@LayoutInject(R.layout.item_healthy_inspection_title)
public class HealthyInspectionTitleViewHolder extends MixViewHolder<Object> {
    @ViewInject(R.id.tv_manage)
    TextView tv_manage;
    public HealthyInspectionTitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(Object dataObject) {
        // A new listener is set on each bind, replacing the earlier one, and it never reads
        // dataObject.
        tv_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/Healthy/Data").navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
