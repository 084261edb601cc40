/*
 * Gives the user-services list a RecyclerView adapter by passing the list view and its view-holder
 * type mapping straight to MixDataAdapter.
 */
package com.pelnoro.healthy.user;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;

public class UserServicesAdapter extends MixDataAdapter {
    public UserServicesAdapter(RecyclerView recyclerView, IViewHolderType multiViewTypeInterface) {
        super(recyclerView, multiViewTypeInterface);
    }
}
