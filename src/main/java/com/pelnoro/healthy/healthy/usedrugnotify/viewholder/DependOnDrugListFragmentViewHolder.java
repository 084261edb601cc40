/*
 * Binds one reminder-time row in a drug's schedule list, showing the time and mirroring the
 * reminder status in a checkbox.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ListenClickEvent;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.usedrugnotify.data.DependOnDrugListData;

@LayoutInject(R.layout.item_list_depend_on_druglist)
public class DependOnDrugListFragmentViewHolder extends MixViewHolder<DependOnDrugListData> {

    @ViewInject(R.id.tv_tip_time) TextView tv_tip_time;
    @ViewInject(R.id.cb_tip_status) @ListenClickEvent CheckBox cb_tip_status;
    @ViewInject(R.id.item_ll) LinearLayout item_ll;

    public DependOnDrugListFragmentViewHolder(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container);
    }

    @Override public void showViewData(DependOnDrugListData data) {
        tv_tip_time.setText(data.tipTime+"");
        // Only a status of exactly 0 unchecks the box; any other value, such as 1 or 2, checks it.
        if(data.tipStatus == 0){
            cb_tip_status.setChecked(false);
        }else{
            cb_tip_status.setChecked(true);
        }
        // The last row gets a background rounded only at the bottom; other rows keep whatever
        // background the view already has.
        if(data.isLast){
            item_ll.setBackground(get().itemView.getResources().getDrawable(R.drawable.linearlayout_radius_only_bottom_white));
        }
    }
}
