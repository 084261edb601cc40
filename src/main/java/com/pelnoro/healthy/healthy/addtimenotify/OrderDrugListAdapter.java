/*
 * Adapter for order drug lists that adds nothing to MixDataAdapter; it passes the list view and
 * the view-type mapping to the base class.
 */
package com.pelnoro.healthy.healthy.addtimenotify;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;

public class OrderDrugListAdapter extends MixDataAdapter {
    public OrderDrugListAdapter(RecyclerView view, IViewHolderType iViewHolderType) {
        super(view, iViewHolderType);
    }
}
