/*
 * A RecyclerView adapter for mixed item types that adds nothing of its own: it passes the
 * RecyclerView and view-holder type straight to MixDataAdapter.
 */
package com.pelnoro.healthy.healthy;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;

public class DrugScheduleItemAdapter extends MixDataAdapter {

    public DrugScheduleItemAdapter(RecyclerView recyclerView,
                                   IViewHolderType viewHolderType) {
        super(recyclerView, viewHolderType);
    }
}
