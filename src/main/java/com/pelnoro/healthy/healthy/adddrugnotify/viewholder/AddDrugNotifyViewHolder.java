/*
 * Binds one reminder time row of the list. The injected layout supplies a delete icon and a text
 * view, and showViewData writes the row's time into the text view.
 */
package com.pelnoro.healthy.healthy.adddrugnotify.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ListenClickEvent;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.adddrugnotify.data.AddDrugNofityData;

@LayoutInject(R.layout.item_add_drug_notify_time)
public class AddDrugNotifyViewHolder extends MixViewHolder<AddDrugNofityData> {

    @ListenClickEvent
    @ViewInject(R.id.delete_img)
    ImageView delete_img;

    @ViewInject(R.id.tv_addtimenofity_drugname)
    TextView tv_addtimenofity_drugname;


    public AddDrugNotifyViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        super(layoutInflater, viewGroup);
    }

    @Override
    public void showViewData(AddDrugNofityData data) {
        // Despite its id, this text view shows the time string, not a drug name.
        tv_addtimenofity_drugname.setText(data.time);
    }

}
