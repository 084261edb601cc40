/*
 * Row holder for the add-time button; it binds no data and only exposes the button layout so its
 * clicks can be handled.
 */
package com.pelnoro.healthy.healthy.adddrugnotify.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ListenClickEvent;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;

@LayoutInject(R.layout.item_add_time_btn)
public class AddTimeButtonViewHolder extends MixViewHolder<Object> {

    @ListenClickEvent
    @ViewInject(R.id.ll_add_time_btn)
    LinearLayout ll_add_time_btn;


    public AddTimeButtonViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        super(layoutInflater, viewGroup);
    }

    /**
     * Empty because the button row has nothing to display from its data.
     */
    @Override
    public void showViewData(Object data) {

    }

}
