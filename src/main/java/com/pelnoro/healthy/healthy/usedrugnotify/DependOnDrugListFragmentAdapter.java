/*
 * A bare MixDataAdapter subclass shaped like DependOnDrugFragmentAdapter, taking its choice of
 * holder for each row from the IViewHolderType it is given.
 */
package com.pelnoro.healthy.healthy.usedrugnotify;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;

public class DependOnDrugListFragmentAdapter extends MixDataAdapter {

    public DependOnDrugListFragmentAdapter(RecyclerView recyclerView, IViewHolderType type) {
        super(recyclerView, type);
    }
}
