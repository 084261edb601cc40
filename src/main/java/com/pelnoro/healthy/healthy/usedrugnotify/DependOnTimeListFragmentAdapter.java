/*
 * A bare MixDataAdapter subclass, like DependOnTimeFragmentAdapter, whose view holder classes are
 * chosen by the supplied IViewHolderType.
 */
package com.pelnoro.healthy.healthy.usedrugnotify;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;

public class DependOnTimeListFragmentAdapter extends MixDataAdapter {
    public DependOnTimeListFragmentAdapter(RecyclerView recyclerView, IViewHolderType viewHolderType) {
        super(recyclerView, viewHolderType);
    }
}
