/*
 * Binds the button row that opens the condition screen, with a label that shows whether conditions
 * already exist.
 */
package com.pelnoro.healthy.healthy.seniorremind.viewholder;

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

@LayoutInject(R.layout.item_senior_remind_add_btn)
public class AddConditionBtnViewHolder extends MixViewHolder<Boolean> {

    @ViewInject(R.id.add_condition)
    TextView add_condition;

    public AddConditionBtnViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        super(layoutInflater, parent);
    }

    @Override
    public void showViewData(Boolean hasData) {
        // hasData is unboxed, so a null value throws; true gives the continue-adding label and
        // false the first-add label.
        if (hasData) {
            add_condition.setText("继续添加条件");
        } else {
            add_condition.setText("添加条件");
        }

        // Set on every bind, replacing the previous listener of this reused holder.
        add_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen for a result with no extras, under request code 3, which the
                // edit button also uses; the item view's context must be an Activity for the cast.
                ARouter.getInstance().build("/Remind/condition").navigation((Activity) get().itemView.getContext(), 3);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
