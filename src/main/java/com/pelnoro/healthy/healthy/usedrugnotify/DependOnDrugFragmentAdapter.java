/*
 * Adds nothing to MixDataAdapter; the choice of holder for each row comes from the IViewHolderType
 * passed in, here DependOnDrugFragmentViewType.
 */
package com.pelnoro.healthy.healthy.usedrugnotify;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;

public class DependOnDrugFragmentAdapter extends MixDataAdapter {

    public DependOnDrugFragmentAdapter(RecyclerView recyclerView, IViewHolderType type) {
        super(recyclerView, type);
    }
}
