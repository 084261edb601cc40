/*
 * A mixed-item RecyclerView adapter with no behaviour of its own; all work is done by
 * MixDataAdapter with the given view-holder type.
 */
package com.pelnoro.healthy.healthy;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;

public class EntranceAdapter extends MixDataAdapter {

    public EntranceAdapter(RecyclerView recyclerView,
                           IViewHolderType viewHolderType) {
                                super(recyclerView, viewHolderType);
    }


}
