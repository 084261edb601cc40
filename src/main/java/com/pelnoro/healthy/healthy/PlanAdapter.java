/*
 * Passes the RecyclerView and view holder type straight to MixDataAdapter and adds nothing else,
 * not even an item decoration.
 */
package com.pelnoro.healthy.healthy;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;

public class PlanAdapter extends MixDataAdapter {

    public PlanAdapter(RecyclerView recyclerView, IViewHolderType type) {
        super(recyclerView, type);
    }
}
