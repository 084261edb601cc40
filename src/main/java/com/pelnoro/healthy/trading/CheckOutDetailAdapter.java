/*
 * A MixDataAdapter that adds no behaviour of its own: the RecyclerView and view holder type
 * mapping go straight to the superclass constructor.
 */
package com.pelnoro.healthy.trading;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;

public class CheckOutDetailAdapter extends MixDataAdapter {

    public CheckOutDetailAdapter(RecyclerView recycleView, IViewHolderType viewHolderType) {
        super(recycleView, viewHolderType);
    }
}
