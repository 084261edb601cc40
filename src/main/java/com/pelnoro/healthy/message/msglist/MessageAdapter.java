/*
 * Recycler adapter for the message list; all row handling comes from MixDataAdapter, with the type
 * factory choosing each row's view holder class.
 */
package com.pelnoro.healthy.message.msglist;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;

public class MessageAdapter extends MixDataAdapter {
    public MessageAdapter(RecyclerView recyclerView, IViewHolderType typeFactory) {
        super(recyclerView, typeFactory);
    }
}
