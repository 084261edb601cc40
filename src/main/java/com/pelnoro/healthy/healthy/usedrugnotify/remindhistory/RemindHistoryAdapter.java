/*
 * Adapter for the remind history list that adds nothing to MixDataAdapter; it passes the
 * RecyclerView and view holder type straight to it.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;

public class RemindHistoryAdapter extends MixDataAdapter {
    public RemindHistoryAdapter(RecyclerView recyclerView, IViewHolderType iViewHolderType) {
        super(recyclerView, iViewHolderType);
    }
}
