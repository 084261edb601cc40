/*
 * Shows the fixed empty-state row used when there are no drug orders; it binds nothing, and the
 * layout annotation supplies all of its content.
 */
package com.pelnoro.healthy.healthy.addtimenotify.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;

@LayoutInject(R.layout.layout_no_drug_order)
public class NoOrderDrugViewHolder extends MixViewHolder<Object> {

    public NoOrderDrugViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(Object willBind) {

    }
}
