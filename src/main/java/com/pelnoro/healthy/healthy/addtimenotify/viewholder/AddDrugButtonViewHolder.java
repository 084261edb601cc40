/*
 * Shows the fixed add-drug button row in a mixed list. Its layout and its single view come from
 * framework annotations, and it binds no data.
 */
package com.pelnoro.healthy.healthy.addtimenotify.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ListenClickEvent;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;

@LayoutInject(R.layout.item_add_drug_btn)
public class AddDrugButtonViewHolder extends MixViewHolder<Object> {

    /**
     * ListenClickEvent registers this view with the framework's click handling; no click handler
     * is written in this class, and showViewData has nothing to fill.
     */
    @ListenClickEvent
    @ViewInject(R.id.ll_add_drug_btn)
    LinearLayout ll_add_drug_btn;
    public AddDrugButtonViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(Object object) {

    }
}
