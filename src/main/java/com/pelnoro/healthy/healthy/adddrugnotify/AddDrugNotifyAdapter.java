/*
 * A RecyclerView adapter that adds nothing to MixDataAdapter, passing the list view and the
 * view-type mapping straight to the base constructor.
 */
package com.pelnoro.healthy.healthy.adddrugnotify;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;

public class AddDrugNotifyAdapter extends MixDataAdapter {
    public AddDrugNotifyAdapter(RecyclerView recyclerView, IViewHolderType viewHolderType) {
        super(recyclerView, viewHolderType);
    }
}
