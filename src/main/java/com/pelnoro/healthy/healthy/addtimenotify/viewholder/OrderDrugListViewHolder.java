/*
 * Shows one drug from an order next to a check box. Checking the box returns the drug's name and
 * trade code as this activity's result to the page that opened it, then closes the activity.
 */
package com.pelnoro.healthy.healthy.addtimenotify.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.addtimenotify.data.DrugData;

@LayoutInject(R.layout.item_choose_druglist)
public class OrderDrugListViewHolder extends MixViewHolder<DrugData> {

    /**
     * 药品名称
     */
    @ViewInject(R.id.tv_order_drug_name)
    TextView tv_order_drug_name;
    @ViewInject(R.id.ck_choose_drug)
    CheckBox ck_choose_drug;

    public OrderDrugListViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData( final DrugData willBind) {

        tv_order_drug_name.setText(""+willBind.drugName);

        // Each bind sets a new listener that replaces the old one, so a recycled row reports the
        // drug now bound and not an earlier one.
        ck_choose_drug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Unchecking only records the analytics click; a result is returned only when the
                // box becomes checked.
                if(isChecked==true){
                    /** 选中药品后把药品名称和编号返回给上一页面并关闭当前页面 */
                    Intent intent=new Intent();
                    intent.putExtra("drugName",willBind.drugName);
                    intent.putExtra("tradeCode",willBind.tradeCode);
                    // The cast assumes the item view's context is an Activity; any other context
                    // throws a ClassCastException.
                    final Activity activity = (Activity) get().itemView.getContext();
                    // The calling page must test for result code 1 to read the drugName and
                    // tradeCode extras.
                    activity.setResult(1,intent);
                    activity.finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }
}
