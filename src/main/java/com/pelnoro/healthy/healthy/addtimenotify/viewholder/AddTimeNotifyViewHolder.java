/*
 * Binds one AddTimeNofityData row. It shows the drug name and its count, and exposes a delete icon
 * whose click goes to the framework's click handling; no handler for it is written in this class.
 */
package com.pelnoro.healthy.healthy.addtimenotify.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ListenClickEvent;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.addtimenotify.data.AddTimeNofityData;

@LayoutInject(R.layout.item_add_time_notify)
public class AddTimeNotifyViewHolder extends MixViewHolder<AddTimeNofityData>{


    /**
     *  药品名称
     */
    @ViewInject(R.id.tv_addtimenofity_drugname)
    TextView tv_addtimenofity_drugname;
    /**
     * 药品数量
     */
    @ViewInject(R.id.tv_addtimenofity_drugnumber)
    TextView tv_addtimenofity_drugnumber;
    /**
     *  删除
     */
    @ListenClickEvent
    @ViewInject(R.id.delete_img)
    ImageView delete_img;

    public AddTimeNotifyViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(AddTimeNofityData willBind) {
        // Joining with an empty string turns a null name into the text null instead of throwing.
        tv_addtimenofity_drugname.setText(""+willBind.drug_name);
        // The count is shown after an x prefix, so a number of 2 displays as x 2.
        tv_addtimenofity_drugnumber.setText("x "+willBind.number);
    }
}
