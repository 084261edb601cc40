/*
 * Adapter for the pulse and oxygen history list; it adds nothing of its own and passes the list
 * view and holder type to MixDataAdapter.
 */
package com.pelnoro.healthy.healthy.healthydata.history;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;

public class PulseAndOxygenAdapter extends MixDataAdapter {
    public PulseAndOxygenAdapter(RecyclerView recyclerView, IViewHolderType viewHolderType) {
        super(recyclerView, viewHolderType);
    }
}
