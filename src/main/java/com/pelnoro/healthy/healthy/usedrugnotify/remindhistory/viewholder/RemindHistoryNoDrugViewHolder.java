/*
 * Row shown in the drug picker when no drug matches; its layout comes from the annotation, and it
 * binds no data.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;

@LayoutInject(value = R.layout.item_popwindow_no_drug)
public class RemindHistoryNoDrugViewHolder extends MixViewHolder<Object>{

    public RemindHistoryNoDrugViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        super(layoutInflater, viewGroup);
    }

    /**
     * Left empty because the layout is static, and the passed object is ignored.
     */
    @Override
    public void showViewData(Object o) {

    }
}
