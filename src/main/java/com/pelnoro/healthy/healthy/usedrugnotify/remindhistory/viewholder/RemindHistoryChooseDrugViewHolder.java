/*
 * Draws one option row in the drug picker popup. The drug that matches the selected name held
 * statically on RemindHistoryActivity is highlighted in green, and every other drug is shown in
 * gray.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.RemindHistoryActivity;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.PlanDrugData;

@LayoutInject(value = R.layout.item_popwindow_choose_drug)
public class RemindHistoryChooseDrugViewHolder extends MixViewHolder<PlanDrugData> {

    @ViewInject(value = R.id.tv_choose_drug_name)
    TextView tv_choose_drug_name;//药品名称

    public RemindHistoryChooseDrugViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        super(layoutInflater, viewGroup);
    }

    /**
     * Both branches set a colour, so a recycled row never keeps the highlight of the drug it
     * showed before.
     */
    @Override
    public void showViewData(PlanDrugData data) {

        // drugName must be non-null, because equals is called on it; the comparison is exact and
        // case-sensitive.
        if(data.drugName.equals(RemindHistoryActivity.chooseDrugName)){
            tv_choose_drug_name.setTextColor(get().itemView.getResources().getColor(R.color.green));
        }else{
            tv_choose_drug_name.setTextColor(get().itemView.getResources().getColor(R.color.text_color_gray1));
        }
        tv_choose_drug_name.setText(""+data.drugName);
    }

}
