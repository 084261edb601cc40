/*
 * Layout-only list row: it inflates item_healthy_no_healthy_data and binds no data.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;

@LayoutInject(R.layout.item_healthy_no_healthy_data)
public class NoHealthyDataViewHolder extends MixViewHolder<Object> {


    public NoHealthyDataViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    /**
     * There is nothing to bind, so the argument is ignored and the layout shows as inflated.
     */
    @Override
    public void showViewData(Object data) {

    }
}
