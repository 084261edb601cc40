/*
 * Binds a single button row whose model is ignored. Each bind replaces the button's click listener
 * with one that opens the /Remind/Set route and records the click for analytics.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.viewholder;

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

@LayoutInject(R.layout.item_senior_remind)
public class SeniorRemindButtonViewHolder extends MixViewHolder<Object> {

    @ViewInject(R.id.senior_remind_btn) TextView senior_remind_btn;

    public SeniorRemindButtonViewHolder(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container);
    }

    @Override public void showViewData(Object model) {
        senior_remind_btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Plain navigation() with no activity or request code starts the route without
                // expecting a result, unlike the manage rows that pass code 3.
                ARouter.getInstance().build("/Remind/Set").navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
